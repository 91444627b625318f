package pelririo.sensortest.bubble.leveler.activities;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

import pelririo.sensortest.bubble.leveler.R;
import pelririo.sensortest.bubble.leveler.utils.AccelerometerView;

/**
 * Shows the accelerometer's three axes as text and hosts AccelerometerView, whose ball rolls
 * under the same sensor. The view's simulation runs only while the screen is resumed.
 */
public class AccelerometerSensorActivity extends AppCompatActivity implements SensorEventListener, View.OnClickListener {
    private AccelerometerView accelerometerView;
    private ImageView ivBack;
    private Sensor sensor;
    private SensorManager sensorManager;
    private TextView tvAccelerometerValue;

    private void initViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        accelerometerView = (AccelerometerView) findViewById(R.id.accelerometer_view);
        tvAccelerometerValue = (TextView) findViewById(R.id.tv_accelerometer_value);

        ivBack.setOnClickListener(this);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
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
        setContentView(R.layout.activity_accelerometer);
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        accelerometerView.stopSimulation();
        sensorManager.unregisterListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The view registers its own listener for the ball; this one fills the text.
        accelerometerView.startSimulation();
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        tvAccelerometerValue.setText(String.format(Locale.US, "X: %.2f  Y: %.2f  Z: %.2f",
                event.values[0], event.values[1], event.values[2]));
    }
}
