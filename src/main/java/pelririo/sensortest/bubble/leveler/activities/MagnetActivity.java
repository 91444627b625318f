/*
 * Supplies its layout and the magnetic field sensor type to SensorReadingActivity and turns each
 * event into one number.
 */
package pelririo.sensortest.bubble.leveler.activities;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.os.Bundle;
import android.widget.TextView;

import java.util.Locale;

import pelririo.sensortest.bubble.leveler.R;

/**
 * Shows the magnetic field strength in µT: the magnitude of the magnetic sensor's three axes.
 */
public class MagnetActivity extends SensorReadingActivity {
    private TextView tvMagnetValue;

    public MagnetActivity() {
        super(R.layout.activity_magnet, Sensor.TYPE_MAGNETIC_FIELD);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvMagnetValue = findViewById(R.id.tv_magnet_value);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // Example: axes (30, 40, 0) give sqrt(900 + 1600) = 50.0 µT; the magnitude does not depend
        // on how the device is turned.
        double strength = Math.sqrt(x * x + y * y + z * z);
        // Locale.US keeps a dot as decimal mark.
        tvMagnetValue.setText(String.format(Locale.US, "%.1f µT", strength));
    }
}
