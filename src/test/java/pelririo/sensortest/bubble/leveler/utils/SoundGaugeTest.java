/*
 * Tests SoundGauge on its own, with no activity. It covers the argument checks on bands, value,
 * maximum and tick step, and what the gauge draws. The drawing is captured by anonymous Canvas
 * subclasses that record drawArc or drawText arguments instead of painting. The gauge is built
 * with a null attribute set, so its default sizes and scale apply, and JUnit gives each test a new
 * gauge.
 */
package pelririo.sensortest.bubble.leveler.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SoundGaugeTest {
    private final SoundGauge gauge = new SoundGauge(RuntimeEnvironment.getApplication(), null);

    @Test
    public void bandsMustBeAscendingAndAreClampedToTheScale() {
        // A band whose start equals its end is rejected, so bands need start below end.
        assertThrows(IllegalArgumentException.class, () -> gauge.addBand(40, 40, 0));
        // -50 to 200 runs past both ends of the scale, so both ends get clamped.
        gauge.addBand(-50, 200, 0);
        // The band is the last open arc: clamped to 5 degrees past each end, like the scale's arc.
        float[] arc = new float[2];
        gauge.draw(new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawArc(RectF oval, float start, float sweep, boolean useCenter, Paint paint) {
                // Filled, centred arcs are skipped, and each open arc overwrites the last one, so
                // the array ends up holding the last open arc drawn.
                if (!useCenter) {
                    arc[0] = start;
                    arc[1] = sweep;
                }
            }
        });
        // Start 185 plus sweep 170 ends at 355, so the clamped band spans 185 to 355 degrees.
        assertArrayEquals(new float[]{185f, 170f}, arc, 0.01f);
    }

    @Test
    public void unitsLabelIsDrawnAtTheUnitsSize() {
        float[] size = new float[1];
        gauge.draw(new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if (text.equals("dB")) {
                    size[0] = paint.getTextSize();
                }
            }
        });
        // A delta of 0 needs the exact size, taken from the Paint at the moment "dB" is drawn.
        assertEquals(gauge.getUnitsTextSizeVal(), size[0], 0);
    }

    @Test
    public void valueMustNotBeNegativeAndIsClampedToMax() {
        gauge.setMaxSpeedVal(120);
        assertThrows(IllegalArgumentException.class, () -> gauge.setSpeedVal(-1));
        // With the maximum at 120, a value of 150 is stored as 120 instead of being rejected.
        gauge.setSpeedVal(150);
        assertEquals(120.0, gauge.getSpeedVal(), 0);
        // A maximum of 0 is rejected, as is a tick step of 0 below.
        assertThrows(IllegalArgumentException.class, () -> gauge.setMaxSpeedVal(0));
        assertThrows(IllegalArgumentException.class, () -> gauge.setMajorTickStepVal(0));
    }
}
