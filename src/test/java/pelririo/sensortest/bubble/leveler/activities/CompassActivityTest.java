/*
 * Tests the compass screen. With both sensors present, synthetic readings of a device lying flat
 * reach the compass and level widgets as headings. Without a magnetic sensor, a dialog appears and
 * its OK button closes the screen. DirectionFormatter names 45 degree sectors centred on each
 * direction. Sensors are added to the activity's own SensorManager between build and setup.
 */
package pelririo.sensortest.bubble.leveler.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import pelririo.sensortest.bubble.leveler.R;
import pelririo.sensortest.bubble.leveler.compass.utils.AccelerometerViewWidget;
import pelririo.sensortest.bubble.leveler.compass.utils.CompassViewWidget;
import pelririo.sensortest.bubble.leveler.compass.utils.DirectionFormatter;

@RunWith(RobolectricTestRunner.class)
public class CompassActivityTest {

    /** Opens the screen with the given sensors present on its SensorManager. */
    private static ActivityController<CompassActivity> open(int... sensorTypes) {
        ActivityController<CompassActivity> controller = Robolectric.buildActivity(CompassActivity.class);
        SensorManager sensorManager = (SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE);
        for (int type : sensorTypes) {
            shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(type));
        }
        // setup runs onCreate after the sensors are present, so the screen finds them.
        return controller.setup();
    }

    private static void send(SensorManager sensorManager, int type, float x, float y, float z) {
        SensorEvent event = SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(type)).setValues(new float[] {x, y, z}).build();
        shadowOf(sensorManager).sendSensorEventToListeners(event);
    }

    /** Device lying flat, its top pointing at the heading: north lies at -heading on screen. */
    private static void sendHeading(SensorManager sensorManager, double heading) {
        double rad = Math.toRadians(heading);
        // Gravity points straight along z, so the device lies flat with pitch and roll at 0.
        send(sensorManager, Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f);
        // The horizontal field is (-20 sin h, 20 cos h) with -40 pointing down. At h = 0 it lies
        // along +y, the device top, giving azimuth 0; at h = 45 it is about (-14.1, 14.1).
        send(sensorManager, Sensor.TYPE_MAGNETIC_FIELD, (float) (-20 * Math.sin(rad)), (float) (20 * Math.cos(rad)), -40f);
    }

    @Test
    public void headingsReachBothWidgets() {
        CompassActivity activity = open(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD).get();
        SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        CompassViewWidget compass = activity.findViewById(R.id.compass_view);
        AccelerometerViewWidget level = activity.findViewById(R.id.accelerometer_view);

        sendHeading(sensorManager, 45);
        // The 1 degree tolerance absorbs float rounding in the rotation matrix.
        assertEquals(45f, compass.getSensorValue().getAzimuth(), 1f);
        assertEquals(45f, level.getSensorValue().getAzimuth(), 1f);
        assertEquals(0f, level.getSensorValue().getPitch(), 1f);
        // 45 falls inside the NE sector, which covers [22.5, 67.5).
        assertEquals("NE", DirectionFormatter.format(compass.getSensorValue().getAzimuth()));

        sendHeading(sensorManager, 260);
        assertEquals(260f, compass.getSensorValue().getAzimuth(), 1f);
        assertEquals(260f, level.getSensorValue().getAzimuth(), 1f);
        // 260 falls inside W, which covers [247.5, 292.5).
        assertEquals("W", DirectionFormatter.format(compass.getSensorValue().getAzimuth()));
    }

    @Test
    public void withoutMagneticSensorOkClosesTheScreen() {
        CompassActivity activity = open(Sensor.TYPE_ACCELEROMETER).get();
        // The dialog is already showing after setup, before any event is sent.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so the work posted by the click runs before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void directionSectorsAreCentredOnEachDirection() {
        assertEquals("N", DirectionFormatter.format(0f));
        // 22.4 lies just below the boundary at 22.5, and that boundary value itself belongs to NE.
        assertEquals("N", DirectionFormatter.format(22.4f));
        assertEquals("NE", DirectionFormatter.format(22.5f));
        // 359.9 is named N, because the N sector also covers [337.5, 360).
        assertEquals("N", DirectionFormatter.format(359.9f));
    }
}
