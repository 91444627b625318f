/*
 * The band length is the only state: it starts at the nominal inch, each touch replaces it, and
 * getCoefficient turns it into a scale factor. The nominal inch is computed the way
 * OneDRulerViewSB computes its inch, scaleByMillimeters with 25.4 mm, so a ruler given this
 * coefficient draws its inch at the band's length. The long side is picked on every draw and
 * touch, with a square counting as vertical.
 */
package pelririo.sensortest.bubble.leveler.rulerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a band of one inch along the view's long side, from its top (or left) edge, at the size
 * the screen's display metrics give it. The user drags the band's end until it matches one inch
 * on a real ruler; the coefficient is then the band's pixels over its nominal pixels.
 */
public class RulerCalibrationViewSB extends View {
    private Paint bandPaint;
    private Paint edgePaint;
    private Paint labelPaint;
    private float density;

    /**
     * Pixels of one inch by the display metrics.
     */
    private float nominalPixels;
    /**
     * Pixels of the band as the user set it; nominalPixels until touched.
     */
    private float bandPixels;

    public RulerCalibrationViewSB(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        // Computed once, from the display metrics at construction.
        nominalPixels = LengthUnit.converter.scaleByMillimeters(1f, 25.4f,
                getResources().getDisplayMetrics());
        bandPixels = nominalPixels;
        bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bandPaint.setColor(Color.rgb(0xff, 0xe0, 0x82));
        edgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        edgePaint.setColor(Color.RED);
        edgePaint.setStrokeWidth(2 * density);
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(Color.BLACK);
        labelPaint.setTextSize(18 * density);
    }

    /**
     * 1 when untouched; 2 when the band was stretched to twice its nominal pixels.
     */
    public float getCoefficient() {
        // Example: nominal 400 px and a band of 440 px give 1.1.
        return bandPixels / nominalPixels;
    }

    private boolean isVertical() {
        return getHeight() >= getWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String label = LengthUnit.IN.formatValue(1f);
        if (isVertical()) {
            // The band fills from the start edge across the whole width, then a red line marks its
            // end.
            canvas.drawRect(0, 0, getWidth(), bandPixels, bandPaint);
            canvas.drawLine(0, bandPixels, getWidth(), bandPixels, edgePaint);
            // Centred in the band; a third of the text size moves the baseline down so the glyphs
            // sit roughly on the middle.
            canvas.drawText(label, 8 * density, bandPixels / 2 + labelPaint.getTextSize() / 3,
                    labelPaint);
        } else {
            canvas.drawRect(0, 0, bandPixels, getHeight(), bandPaint);
            canvas.drawLine(bandPixels, 0, bandPixels, getHeight(), edgePaint);
            // Horizontal: the label sits at mid-height.
            canvas.drawText(label, 8 * density, getHeight() / 2f, labelPaint);
        }
    }

    /**
     * A press or drag puts the band's end at the finger, kept at least one pixel long so the
     * coefficient stays above zero.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN
                || event.getAction() == MotionEvent.ACTION_MOVE) {
            // Example: a touch at 520 px on a screen whose nominal inch is 400 px makes the
            // coefficient 1.3.
            bandPixels = Math.max(1f, isVertical() ? event.getY() : event.getX());
            invalidate();
        }
        // True keeps the move events coming after the down.
        return true;
    }
}
