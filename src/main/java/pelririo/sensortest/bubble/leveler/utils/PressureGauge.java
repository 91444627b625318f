/*
 * A custom View that draws a barometer dial: a filled circle, tick marks along an arc and a
 * needle. setValue stores a reading in a volatile field and requests a redraw. onDraw reads that
 * field and maps it with angleOf, the same mapping the ticks use, so the needle and the scale
 * always agree. All sizes are taken from the view's current width and height on every frame.
 */
package pelririo.sensortest.bubble.leveler.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dial for barometer readings in hPa. The scale runs from MIN_VALUE to MAX_VALUE over a 240 degree
 * arc with a tick every 100 hPa, and a needle points at the current value.
 */
public class PressureGauge extends View {
    /**
     * Scale ends in hPa: the span that phone barometers report.
     */
    private static final float MIN_VALUE = 300f, MAX_VALUE = 1100f;
    /**
     * The paints are created once and reused, so onDraw allocates no Paint objects.
     */
    private final Paint dialPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Written by setValue on any thread and read by onDraw on the UI thread.
     */
    private volatile float value = MIN_VALUE;

    public PressureGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
        dialPaint.setColor(Color.rgb(29, 32, 56));
        tickPaint.setColor(Color.WHITE);
        tickPaint.setStrokeWidth(3);
        needlePaint.setColor(Color.RED);
        needlePaint.setStrokeWidth(6);
    }

    /**
     * Moves the needle to a reading in hPa. Safe to call off the UI thread: the redraw is posted
     * to it with postInvalidate.
     */
    public void setValue(float value) {
        // Values are not clamped. angleOf extrapolates, so 1200 hPa points at 420 degrees, past
        // the end of the scale.
        this.value = value;
        postInvalidate();
    }

    /**
     * Canvas angles grow clockwise from 3 o'clock, so the scale starts at 150 degrees (lower left),
     * passes 270 (top) at 700 hPa and ends at 390 (lower right).
     */
    private static double angleOf(float hPa) {
        // Worked example: 1000 hPa gives 700 / 800 * 240 = 210, plus 150 = 360 degrees, which
        // points at 3 o'clock.
        return Math.toRadians(150 + (hPa - MIN_VALUE) / (MAX_VALUE - MIN_VALUE) * 240);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // The dial fits the shorter side; a 400 x 300 view gets a radius of 150.
        float radius = Math.min(cx, cy);
        canvas.drawCircle(cx, cy, radius, dialPaint);
        // Draws nine ticks, from 300 to 1100 inclusive. Steps of 100 stay exact in float, so the
        // 1100 tick is not skipped.
        for (float hPa = MIN_VALUE; hPa <= MAX_VALUE; hPa += 100) {
            double angle = angleOf(hPa);
            // Each tick runs along its angle from 80% to 95% of the radius.
            canvas.drawLine(cx + (float) Math.cos(angle) * radius * 0.8f, cy + (float) Math.sin(angle) * radius * 0.8f,
                    cx + (float) Math.cos(angle) * radius * 0.95f, cy + (float) Math.sin(angle) * radius * 0.95f, tickPaint);
        }
        double angle = angleOf(value);
        // The needle stops at 75% of the radius, inside the ticks.
        canvas.drawLine(cx, cy, cx + (float) Math.cos(angle) * radius * 0.75f,
                cy + (float) Math.sin(angle) * radius * 0.75f, needlePaint);
        // A hub of 8% of the radius, drawn in the needle paint, covers the needle's base.
        canvas.drawCircle(cx, cy, radius * 0.08f, needlePaint);
    }
}
