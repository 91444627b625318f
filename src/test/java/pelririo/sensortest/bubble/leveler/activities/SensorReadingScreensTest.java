/*
 * Each test registers one sensor type, opens its screen through HomeGrid, and feeds readings
 * through the shadow SensorManager. It checks the shown values, and for the plumb line and
 * accelerometer also what is drawn. assertPauseAndBack then checks that pausing removes the sensor
 * listener and that the back icon finishes the screen with RESULT_OK. Readings carry
 * System.nanoTime() as their timestamp, so successive events have increasing times.
 */
package pelririo.sensortest.bubble.leveler.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowSensor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pelririo.sensortest.bubble.leveler.R;
import pelririo.sensortest.bubble.leveler.utils.AccelerometerView;

/** Plumb Line, Accelerometer, Magnet and Light, each opened from Home's grid with its sensor. */
@RunWith(RobolectricTestRunner.class)
public class SensorReadingScreensTest {
    /**
     * JUnit creates a new instance for each test, so the manager is fetched from that test's
     * application.
     */
    private final SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);

    private <T extends Activity> ActivityController<T> open(String tool, int sensorType, Class<T> screen) {
        // The sensor is added before HomeGrid.tap builds Home, so the tile starts the screen
        // instead of showing a missing-sensor toast.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(sensorType));
        return HomeGrid.tap(tool, screen).setup();
    }

    private void send(int type, float... values) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(type)).setValues(values).setTimestamp(System.nanoTime()).build());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The listener goes with the pause, and the back icon closes the screen with RESULT_OK. */
    private void assertPauseAndBack(ActivityController<? extends Activity> controller) {
        // Casts the activity itself to SensorEventListener, so this overload only suits screens
        // that implement it. The accelerometer test passes its view instead.
        assertPauseAndBack(controller, (SensorEventListener) controller.get());
    }

    private void assertPauseAndBack(ActivityController<? extends Activity> controller, SensorEventListener listener) {
        Activity screen = controller.get();
        // The listener is checked both before and after pause(), so the screen must unregister
        // when paused, not only when destroyed.
        assertTrue(shadowOf(sensors).hasListener(listener));
        controller.pause();
        assertFalse(shadowOf(sensors).hasListener(listener));
        screen.findViewById(R.id.iv_back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void plumbLineHangsAlongGravityAndShowsTheTilt() {
        ActivityController<PendulumActivity> controller = open("Plumb Line", Sensor.TYPE_GRAVITY, PendulumActivity.class);
        PendulumActivity screen = controller.get();
        View line = screen.findViewById(R.id.plumb_line_view);
        // The view is laid out by hand at 200 by 300, which puts the top centre at x 100 for the
        // bob position checked below.
        line.layout(0, 0, 200, 300);

        // Gravity straight down the y axis gives 0.0°.
        send(Sensor.TYPE_GRAVITY, 0f, 9.81f, 0f);
        assertEquals("0.0°", text(screen, R.id.tv_angle));
        // Device turned 30° clockwise: the line, 160 px long from the top centre, swings right.
        send(Sensor.TYPE_GRAVITY, -4.905f, 8.496f, 0f);
        // x/y = −4.905 / 8.496 ≈ −tan 30°, so the angle reads −30.0°.
        assertEquals("-30.0°", text(screen, R.id.tv_angle));
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888));
        line.draw(canvas);
        ShadowCanvas.CirclePaintHistoryEvent bob = shadowOf(canvas).getDrawnCircle(0);
        // The bob is expected at 100 + 160·sin 30° = 180 across and 160·cos 30° ≈ 138.6 down,
        // within half a pixel.
        assertEquals(180f, bob.centerX, 0.5f);
        assertEquals(138.6f, bob.centerY, 0.5f);
        assertPauseAndBack(controller);
    }

    @Test
    public void accelerometerRollsTheBallWhileResumed() throws InterruptedException {
        ActivityController<AccelerometerSensorActivity> controller = open("Accelerometer", Sensor.TYPE_ACCELEROMETER, AccelerometerSensorActivity.class);
        AccelerometerSensorActivity screen = controller.get();
        AccelerometerView ball = screen.findViewById(R.id.accelerometer_view);
        send(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f);
        // x 6 and z 7.76 give a magnitude of about 9.81, the same as the level reading before, but
        // tilted along x.
        send(Sensor.TYPE_ACCELEROMETER, 6f, 0f, 7.76f);
        // X pulls to the right, so the ball rolls left from where it was first drawn.
        int first = ballX(ball);
        int later = first;
        // Five frames 20 ms apart give the ball time to move; only the last position is compared
        // with the first.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(20);
            later = ballX(ball);
        }
        // The failure message shows both positions if the ball did not move left.
        assertTrue(first + " -> " + later, later < first);

        // Here the ball view, not the activity, is the registered listener.
        assertPauseAndBack(controller, ball);
    }

    /** Draws one frame of the ball view and returns the left edge of the ball's bitmap. */
    private static int ballX(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        // ShadowCanvas describes each drawn bitmap by its resource name and position. The regex
        // takes the x of the first ball bitmap, allowing a negative value.
        Matcher at = Pattern.compile("drawable/ball.* at \\((-?\\d+),").matcher(shadowOf(canvas).getDescription());
        assertTrue(at.find());
        return Integer.parseInt(at.group(1));
    }

    @Test
    public void magnetShowsFieldStrengthOfTheThreeAxes() {
        ActivityController<MagnetActivity> controller = open("Magnet", Sensor.TYPE_MAGNETIC_FIELD, MagnetActivity.class);
        send(Sensor.TYPE_MAGNETIC_FIELD, 30f, 0f, -40f);
        // The magnitude is sqrt(30² + 0² + 40²) = sqrt(2500) = 50.
        assertEquals("50.0 µT", text(controller.get(), R.id.tv_magnet_value));
        send(Sensor.TYPE_MAGNETIC_FIELD, 12f, -16f, 15f);
        // sqrt(144 + 256 + 225) = sqrt(625) = 25.
        assertEquals("25.0 µT", text(controller.get(), R.id.tv_magnet_value));
        assertPauseAndBack(controller);
    }

    @Test
    public void lightShowsLux() {
        ActivityController<LightActivity> controller = open("Light", Sensor.TYPE_LIGHT, LightActivity.class);
        send(Sensor.TYPE_LIGHT, 120.5f);
        assertEquals("120.5 lux", text(controller.get(), R.id.tv_light_value));
        send(Sensor.TYPE_LIGHT, 3000f);
        // Lux is shown with one decimal, so 3000 reads as 3000.0.
        assertEquals("3000.0 lux", text(controller.get(), R.id.tv_light_value));
        assertPauseAndBack(controller);
    }
}
