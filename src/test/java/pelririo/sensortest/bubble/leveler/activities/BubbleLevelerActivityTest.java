/*
 * Tests the bubble level. Accelerometer events move the bubble and the X and Y readouts, and a
 * dialog stores, resets or keeps tare offsets in BubblePrefsCalibration. Each test opens the
 * screen from Home with an accelerometer present and sends readings with tilt. frame then draws
 * one frame onto a recording Canvas and returns the texts and bitmap positions it saw. The
 * readouts move only part of the way toward a new reading on each frame, so each check follows a
 * known number of frames.
 */
package pelririo.sensortest.bubble.leveler.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

import pelririo.sensortest.bubble.leveler.R;

@RunWith(RobolectricTestRunner.class)
public class BubbleLevelerActivityTest {
    /**
     * Kept so the calibration test can tear the screen down fully and reopen it.
     */
    private ActivityController<BubbleLevelerActivity> opened;
    private BubbleLevelerActivity level;
    private SensorManager sensors;

    @Before
    public void openFromHome() {
        sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Must be added before setup, so the activity finds it when it starts.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        opened = HomeGrid.tap("Bubble Level", BubbleLevelerActivity.class).setup();
        level = opened.get();
    }

    private void tilt(float x, float y) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{x, y, 9.8f}).build());
    }

    /** Draws a frame on an 800 x 1000 canvas: its texts, and bitmaps as "WxH@left,top". */
    private List<String> frame() {
        List<String> drawn = new ArrayList<>();
        // Only drawText and drawBitmap are recorded; every other draw call goes to the real 800 x
        // 1000 bitmap.
        level.bubbleView.onDraw(new Canvas(Bitmap.createBitmap(800, 1000, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }

            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                drawn.add(bitmap.getWidth() + "x" + bitmap.getHeight() + "@" + left + "," + top);
            }
        });
        return drawn;
    }

    @Test
    public void tiltMovesBubbleAndReadoutsASixthOfTheWayEachFrame() {
        tilt(1.0f, 0.5f);
        // 6.164 degrees a unit, to the nearest 0.2; the bubble sits 17 px a unit off (365, 475).
        assertTrue(frame().containsAll(List.of("X: 6.2\u00b0", "Y: 3.0\u00b0", "44x44@360.0,444.5")));
        tilt(2.2f, 0.5f);
        // The shown X moves from 1.0 a sixth of the way to 2.2: 1.2, read as 7.4.
        assertTrue(frame().contains("X: 7.4\u00b0"));
    }

    @Test
    public void pastRadius68TheBubbleStopsAtTheRim() {
        tilt(9.0f, 0f);
        // Drawn 7 units (119 px) right of the dial centre instead of 9.
        assertTrue(frame().contains("44x44@462.0,453.0"));
    }

    private void choose(int button) {
        // Opens the calibrate dialog, presses one button, then idles so any work the button posted
        // has finished.
        level.findViewById(R.id.iv_calibrate).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void calibrateStoresReadingAsZeroResetStoresZeroCancelKeeps() {
        SharedPreferences prefs = level.getSharedPreferences("BubblePrefsCalibration", Context.MODE_PRIVATE);
        tilt(1.5f, -0.5f);
        choose(DialogInterface.BUTTON_POSITIVE);
        // The positive button stores the current raw reading as the tare.
        assertEquals(1.5f, prefs.getFloat("XTare", 0f), 0f);
        assertEquals(-0.5f, prefs.getFloat("YTare", 0f), 0f);
        // The stored pose now reads as level.
        assertTrue(frame().contains("X: 0.0\u00b0"));
        // Closed and opened again from Home in the same pose, both saved offsets still apply.
        opened.pause().stop().destroy();
        opened = HomeGrid.tap("Bubble Level", BubbleLevelerActivity.class).setup();
        level = opened.get();
        tilt(1.5f, -0.5f);
        assertTrue(frame().containsAll(List.of("X: 0.0\u00b0", "Y: 0.0\u00b0")));

        tilt(3f, 3f);
        choose(DialogInterface.BUTTON_NEUTRAL);
        // The neutral button cancels: the earlier tare stays although the pose changed to 3, 3.
        assertEquals(1.5f, prefs.getFloat("XTare", 0f), 0f);

        choose(DialogInterface.BUTTON_NEGATIVE);
        // A default of 9 proves that zeros were written, not that the keys were removed.
        assertEquals(0f, prefs.getFloat("XTare", 9f), 0f);
        assertEquals(0f, prefs.getFloat("YTare", 9f), 0f);
    }
}
