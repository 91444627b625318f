/*
 * Exercises the Pressure screen against a registered barometer named "Barometer" with a range of
 * 1100. A reading must show its value to one decimal and move the gauge's needle. A newer
 * reading's needle must not be overwritten by an older one's thread. The info icon must show the
 * sensor's name and range. setUp builds a fresh activity for each test, and the gauge is read by
 * drawing it onto a Canvas that captures drawLine calls.
 */
package pelririo.sensortest.bubble.leveler.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.util.Arrays;

import pelririo.sensortest.bubble.leveler.R;

@RunWith(RobolectricTestRunner.class)
public class PressureActivityTest {
    private SensorManager sensorManager;
    private Sensor sensor;
    private PressureActivity activity;

    @Before
    public void setUp() {
        sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        sensor = ShadowSensor.newInstance(Sensor.TYPE_PRESSURE);
        shadowOf(sensor).setName("Barometer");
        // The name and range set here are what the info dialog test reads back.
        shadowOf(sensor).setMaximumRange(1100f);
        shadowOf(sensorManager).addSensor(sensor);
        activity = Robolectric.buildActivity(PressureActivity.class).setup().get();
    }

    /** Draws the view and returns its last line, which for the gauge is the needle. */
    private static float[] lastLine(View view) {
        // Each drawLine call overwrites the array, so after draw() it holds the last line drawn.
        // The 400 by 400 bitmap only gives the Canvas a surface to draw on.
        float[] line = new float[4];
        view.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float x1, float y1, float x2, float y2, Paint paint) {
                line[0] = x1; line[1] = y1; line[2] = x2; line[3] = y2;
            }
        });
        return line;
    }

    @Test
    public void pressureEventShowsValueAndMovesGauge() throws InterruptedException {
        View gauge = activity.findViewById(R.id.gauge1);
        float[] before = lastLine(gauge);
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(sensor, new float[]{1013.27f}).build());
        // 1013.27 rounded to one decimal is 1013.3.
        assertEquals("1013.3", ((TextView) activity.findViewById(R.id.pressureValue)).getText().toString());
        // The gauge is set from a background thread; its first set comes at once.
        for (int i = 0; i < 100 && Arrays.equals(before, lastLine(gauge)); i++) {
            Thread.sleep(20);
        }
        assertFalse(Arrays.equals(before, lastLine(gauge)));
    }

    @Test
    public void newerReadingStopsTheOlderReadingsGaugeThread() throws InterruptedException {
        View gauge = activity.findViewById(R.id.gauge1);
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(sensor, new float[]{500f}).build());
        // This pause gives the 500 hPa reading's thread time to start moving the needle before the
        // newer reading arrives.
        Thread.sleep(150);
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(sensor, new float[]{1000f}).build());
        Thread.sleep(200);
        // 1000 hPa points the needle straight right; the 500 hPa reading must not come back.
        for (int i = 0; i < 20; i++) {
            float[] needle = lastLine(gauge);
            assertEquals(needle[1], needle[3], 0.5f);
            assertTrue(needle[2] > needle[0]);
            Thread.sleep(30);
        }
    }

    @Test
    public void infoIconShowsSensorFields() {
        activity.findViewById(R.id.iv_info).performClick();
        // Idling runs any work the click posted, so the dialog exists before ShadowDialog is asked
        // for it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Barometer", ((TextView) dialog.findViewById(R.id.tv_sensor_name)).getText().toString());
        // The float range 1100f is shown as 1100.0.
        assertEquals("1100.0", ((TextView) dialog.findViewById(R.id.tv_sensor_range)).getText().toString());
    }
}
