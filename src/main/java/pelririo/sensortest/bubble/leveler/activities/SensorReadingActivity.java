/*
 * A subclass passes its layout and sensor type through the constructor and implements
 * onSensorChanged; this class does the rest. onCreate sets the layout, wires iv_back, which every
 * such layout must contain, and looks up the default sensor of that type; onResume registers this
 * activity as listener and onPause unregisters it. Accuracy changes are ignored.
 */
package pelririo.sensortest.bubble.leveler.activities;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import pelririo.sensortest.bubble.leveler.R;

/**
 * A tool screen that shows the readings of one sensor. The back icon returns RESULT_OK, like the
 * other tool screens, and the sensor is listened to only while the screen is resumed.
 */
public abstract class SensorReadingActivity extends AppCompatActivity implements SensorEventListener, View.OnClickListener {
    private final int layoutId;
    private final int sensorType;
    private Sensor sensor;
    private SensorManager sensorManager;

    /**
     * Subclasses call this from their no-argument constructors, which is how the system creates
     * activities.
     */
    protected SensorReadingActivity(int layoutId, int sensorType) {
        this.layoutId = layoutId;
        this.sensorType = sensorType;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        findViewById(R.id.iv_back).setOnClickListener(this);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            sensor = sensorManager.getDefaultSensor(sensorType);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here means onSensorChanged runs only between onResume and onPause, after
        // the subclass onCreate has found its views.
        sensorManager.unregisterListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // SENSOR_DELAY_UI is the rate meant for on-screen display.
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
    }
}
