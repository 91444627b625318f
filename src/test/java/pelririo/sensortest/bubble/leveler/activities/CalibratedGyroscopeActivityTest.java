/*
 * Tests the gyroscope screen. It opens from the Home grid, gyroscope events add up into the turn
 * of the drawn cube, a long press resets that turn, and the info icon lists the sensor's fields. A
 * gyroscope is added to each activity's own SensorManager between build and setup. Frames are read
 * by calling the private renderer with a proxy GL10. The proxy keeps the matrix passed to
 * glMultMatrixf, and the first column of that matrix gives the cube's turn around z.
 */
package pelririo.sensortest.bubble.leveler.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import pelririo.sensortest.bubble.leveler.R;
import pelririo.sensortest.bubble.leveler.gyroscope.GyroscopeRenderer;

@RunWith(RobolectricTestRunner.class)
public class CalibratedGyroscopeActivityTest {

    /** Each activity has its own SensorManager; the gyroscope goes in before onCreate looks it up. */
    private static <T extends Activity> Sensor addGyroscope(ActivityController<T> controller) {
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        shadowOf((SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE)).addSensor(gyroscope);
        return gyroscope;
    }

    private static CalibratedGyroscopeActivity openScreen() {
        ActivityController<CalibratedGyroscopeActivity> controller = Robolectric.buildActivity(CalibratedGyroscopeActivity.class);
        addGyroscope(controller);
        // setup runs onCreate only after the sensor is present.
        return controller.setup().get();
    }

    /** Turns the device at 1 rad/s around z for 0.5 s: the first event only sets the time base. */
    private static void turnAroundZ(Activity activity) {
        SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        // Two events 0.5e9 ns apart: 0.5 s at 1 rad/s adds 0.5 rad.
        for (long timestamp : new long[]{1_000_000_000L, 1_500_000_000L}) {
            shadowOf(sensorManager).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(gyroscope, new float[]{0, 0, 1}).setTimestamp(timestamp).build());
        }
    }

    /** Draws one frame on a GL10 that keeps the matrix given to glMultMatrixf; returns its turn around z in degrees. */
    private static double drawnAngle(Activity activity) {
        float[][] drawn = new float[1][];
        // renderer is a private field read by name, so renaming it breaks these tests.
        GyroscopeRenderer renderer = ReflectionHelpers.getField(activity, "renderer");
        // Every GL call returns null. A GL method with a primitive return value would throw
        // NullPointerException here, so the frame must use only void calls.
        renderer.onDrawFrame((GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("glMultMatrixf")) drawn[0] = (float[]) args[0];
                    return null;
                }));
        // For a turn about z, the column-major matrix holds cos at index 0 and sin at index 1, so
        // atan2 gives the angle. If glMultMatrixf was never called, drawn[0] is null and this line
        // throws.
        return Math.toDegrees(Math.atan2(drawn[0][1], drawn[0][0]));
    }

    @Test
    public void gyroscopeItemOnHomeOpensTheScreen() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class);
        addGyroscope(controller);
        HomeActivity home = controller.setup().get();
        RecyclerView grid = home.findViewById(R.id.recycler_view);
        // "Gyroscope" is the seventh tool of the grid.
        grid.findViewHolderForAdapterPosition(6).itemView.performClick();
        // Home starts the screen for a result, so the intent is read from the for-result queue.
        Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(CalibratedGyroscopeActivity.class.getName(), started.getComponent().getClassName());
        // The screen is built from the captured intent with its own gyroscope, which shows that
        // the intent opens it.
        ActivityController<CalibratedGyroscopeActivity> screen = Robolectric.buildActivity(CalibratedGyroscopeActivity.class, started);
        addGyroscope(screen);
        screen.setup();
    }

    @Test
    public void gyroscopeEventsTurnTheDrawnCube() {
        CalibratedGyroscopeActivity activity = openScreen();
        // Before any event, the matrix has no turn, so the angle is 0.
        assertEquals(0, drawnAngle(activity), 0.001);
        turnAroundZ(activity);
        // 0.5 rad = 28.65 degrees; the cube turns against the device, so it holds still in the room.
        assertEquals(-28.65, drawnAngle(activity), 0.05);
    }

    @Test
    public void longPressResetsTheRotation() {
        CalibratedGyroscopeActivity activity = openScreen();
        turnAroundZ(activity);
        activity.findViewById(R.id.mGLSurfaceView).performLongClick();
        // After the long press, the next frame is back to no turn, even though 0.5 rad had been
        // added.
        assertEquals(0, drawnAngle(activity), 0.001);
    }

    @Test
    public void infoIconShowsTheGyroscopeFields() {
        ActivityController<CalibratedGyroscopeActivity> controller = Robolectric.buildActivity(CalibratedGyroscopeActivity.class);
        Sensor gyroscope = addGyroscope(controller);
        // The fields are set on the Sensor before setup, so the dialog reads these values.
        ReflectionHelpers.setField(gyroscope, "mName", "Gyro G1");
        ReflectionHelpers.setField(gyroscope, "mVendor", "Acme");
        ReflectionHelpers.setField(gyroscope, "mVersion", 3);
        ReflectionHelpers.setField(gyroscope, "mPower", 0.5f);
        ReflectionHelpers.setField(gyroscope, "mMaxRange", 34.9f);
        ReflectionHelpers.setField(gyroscope, "mResolution", 0.25f);
        controller.setup().get().findViewById(R.id.iv_info).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        int[] ids = {R.id.tv_sensor_name, R.id.tv_sensor_vendor, R.id.tv_sensor_version, R.id.tv_sensor_power, R.id.tv_sensor_range, R.id.tv_sensor_resolution};
        // Floats are shown in their shortest form: 0.5f as "0.5" and 34.9f as "34.9".
        String[] expected = {"Gyro G1", "Acme", "3", "0.5", "34.9", "0.25"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(expected[i], ((TextView) dialog.findViewById(ids[i])).getText().toString());
        }
    }
}
