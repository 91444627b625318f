/*
 * Drives the angle meter with synthetic rotation-vector events. It checks the readout text, the
 * rotation of the image, and the lock button, which freezes the readout until it is pressed again.
 */
package pelririo.sensortest.bubble.leveler.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import pelririo.sensortest.bubble.leveler.R;

@RunWith(RobolectricTestRunner.class)
public class AngleMeterActivityTest {

    /** Sends the rotation vector of the device stood on edge and turned by degrees in its plane. */
    private static void turn(SensorManager sensors, double degrees) {
        // The values are a quaternion with w = sqrt(0.5) and x, y of total length sqrt(0.5). That
        // is a 90 degree turn about the axis (sin a, -cos a, 0), which stands the device on edge
        // turned by a.
        float sqrtHalf = (float) Math.sqrt(0.5);
        double radians = Math.toRadians(degrees);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR))
                .setValues(new float[]{sqrtHalf * (float) Math.sin(radians), -sqrtHalf * (float) Math.cos(radians), 0f, sqrtHalf}).build());
    }

    @Test
    public void showsRollAndLockFreezesItUntilUnlock() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Added before the activity is created, so the screen finds the sensor when it starts.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
        AngleMeterActivity meter = HomeGrid.tap("Angle Meter", AngleMeterActivity.class).setup().get();
        TextView lock = meter.findViewById(R.id.tv_lock_unlock);
        TextView angle = meter.angleValueView;

        // The roll of -30.5 degrees is shown unsigned and truncated.
        turn(sensors, 30.5);
        assertEquals("30", angle.getText().toString());
        // The image turns by the positive 30.5, not the negative roll, and its fraction is kept.
        assertEquals(30.5f, meter.rotationImage.getRotation(), 0.01f);

        lock.performClick();
        // The icon is identified by the resource that its top compound drawable was created from.
        assertEquals(R.drawable.ic_lock, shadowOf(lock.getCompoundDrawables()[1]).getCreatedFromResId());
        turn(sensors, 60.5);
        // While locked, the readout stays at 30 even though the device moved to 60.5.
        assertEquals("30", angle.getText().toString());

        lock.performClick();
        assertEquals(R.drawable.ic_unlock, shadowOf(lock.getCompoundDrawables()[1]).getCreatedFromResId());
        // After unlocking, a new event is needed; the readout does not catch up by itself.
        turn(sensors, 60.5);
        assertEquals("60", angle.getText().toString());
    }
}
