/*
 * Supplies only its layout, the sensor type and how to show an event; SensorReadingActivity
 * handles registration and the back icon.
 */
package pelririo.sensortest.bubble.leveler.activities;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.os.Bundle;
import android.widget.TextView;

import java.util.Locale;

import pelririo.sensortest.bubble.leveler.R;

/**
 * Shows the light sensor's reading in lux.
 */
public class LightActivity extends SensorReadingActivity {
    private TextView tvLightValue;

    public LightActivity() {
        super(R.layout.activity_light, Sensor.TYPE_LIGHT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvLightValue = findViewById(R.id.tv_light_value);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Locale.US keeps a dot as decimal mark; a reading of 123.46 shows as "123.5 lux".
        tvLightValue.setText(String.format(Locale.US, "%.1f lux", event.values[0]));
    }
}
