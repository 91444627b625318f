/*
 * The view's state is three fields: coefficient and unit, set by its owner, and touchPosition, set
 * by touch; each change invalidates, and onDraw rebuilds ticks, marker and length text from them.
 * isVertical is checked on every draw and touch, so one code path serves both orientations, with a
 * square counting as vertical. LengthUnit supplies the pixel conversions through its converter and
 * the unit scaling through fromInches and formatValue.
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
 * A ruler along the view's long side, starting at its top (or left) edge. Ticks are drawn at the
 * screen's physical size in the chosen unit, scaled by the calibration coefficient. Touching or
 * dragging sets a point, and the length from the ruler's start to that point is shown in the unit.
 */
public class OneDRulerViewSB extends View {
    private Paint tickPaint;
    private Paint labelPaint;
    private Paint markerPaint;
    private Paint lengthPaint;
    /**
     * Pixels per dp; every tick length, stroke width and text size is given in dp times this.
     */
    private float density;

    private float coefficient = 1f;
    private LengthUnit unit = LengthUnit.IN;
    /**
     * Pixels from the ruler's start to the touched point, along the long side.
     */
    private float touchPosition;

    public OneDRulerViewSB(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaint.setColor(Color.BLACK);
        tickPaint.setStrokeWidth(density);
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(Color.BLACK);
        labelPaint.setTextSize(14 * density);
        markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        markerPaint.setColor(Color.RED);
        markerPaint.setStrokeWidth(2 * density);
        lengthPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        lengthPaint.setColor(Color.RED);
        lengthPaint.setTextSize(24 * density);
    }

    /**
     * The ruler's pixels per inch are the screen's times this factor, so a coefficient of 2 halves
     * what a given drag measures.
     */
    public void setCoefficient(float coefficient) {
        this.coefficient = coefficient;
        invalidate();
    }

    public void setUnit(LengthUnit unit) {
        this.unit = unit;
        invalidate();
    }

    /**
     * The measured length as onDraw shows it, e.g. "2.5 CM".
     */
    public String getLengthText() {
        // The touched pixels in screen inches, then divided by the coefficient.
        float inches = LengthUnit.converter.pxToInches(touchPosition, 1f,
                getResources().getDisplayMetrics()) / coefficient;
        // Example: a touch at 800 px on a screen of 400 px per inch with coefficient 1.25 gives 2
        // / 1.25 = 1.6 inches before formatting.
        return unit.formatValue(inches);
    }

    private boolean isVertical() {
        return getHeight() >= getWidth();
    }

    /**
     * Draws a line across the ruler at the given position along it, from the start edge to
     * tickLength.
     */
    private void drawAcross(Canvas canvas, float position, float tickLength, Paint paint) {
        if (isVertical()) {
            // Vertical: the ruler runs down the left edge and ticks grow rightward from x = 0.
            canvas.drawLine(0, position, tickLength, position, paint);
        } else {
            canvas.drawLine(position, 0, position, tickLength, paint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean vertical = isVertical();
        float length = vertical ? getHeight() : getWidth();
        float across = vertical ? getWidth() : getHeight();

        // One inch in pixels at the screen's size, times the coefficient.
        float pixelsPerInch = LengthUnit.converter.scaleByMillimeters(coefficient, 25.4f,
                getResources().getDisplayMetrics());
        // Pixels per inch over the unit's amount in one inch gives pixels per unit; for example
        // 400 px per inch with 2.54 units per inch gives about 157.5.
        float pixelsPerUnit = pixelsPerInch / unit.fromInches(1f);

        // A label every labelStep units, with subdivisions ticks between labels: eighths of an
        // inch, millimeters on the CM ruler, and a label every 10 on the MM ruler.
        int labelStep = unit == LengthUnit.MM ? 10 : 1;
        int subdivisions = unit == LengthUnit.IN ? 8 : 10;
        // Continuing that example: the CM ruler ticks every 15.75 px, one per millimeter; an inch
        // ruler at 400 px per inch ticks every 50 px.
        float tickSpacing = pixelsPerUnit * labelStep / subdivisions;

        // tickSpacing must be above zero for this loop to end, so the coefficient must stay
        // positive; the last tick drawn is the last one within the long side.
        for (int i = 0; i * tickSpacing <= length; i++) {
            float position = i * tickSpacing;
            if (i % subdivisions == 0) {
                float tickLength = 24 * density;
                drawAcross(canvas, position, tickLength, tickPaint);
                // Integer division counts labels: on the inch ruler tick 16 reads 2, on the MM
                // ruler tick 30 reads 3 × 10 = 30.
                String label = String.valueOf(i / subdivisions * labelStep);
                if (vertical) {
                    canvas.drawText(label, tickLength + 4 * density,
                            position + labelPaint.getTextSize() / 3, labelPaint);
                } else {
                    canvas.drawText(label, position + 2 * density,
                            tickLength + labelPaint.getTextSize(), labelPaint);
                }
            } else if (i % (subdivisions / 2) == 0) {
                // Halfway ticks: every fourth on the inch ruler, marking half inches, and every
                // fifth on the others.
                drawAcross(canvas, position, 16 * density, tickPaint);
            } else {
                drawAcross(canvas, position, 10 * density, tickPaint);
            }
        }

        // The touched point, and the length up to it beside the line.
        drawAcross(canvas, touchPosition, across, markerPaint);
        if (vertical) {
            // The baseline sits just above the marker but never higher than one text size, so the
            // text stays inside the view when the marker is near the top.
            canvas.drawText(getLengthText(), across / 2,
                    Math.max(touchPosition - 8 * density, lengthPaint.getTextSize()), lengthPaint);
        } else {
            canvas.drawText(getLengthText(), touchPosition + 8 * density, across / 2, lengthPaint);
        }
    }

    /**
     * A press or drag moves the measured point to the finger, never before the ruler's start.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only down and move update the point; lifting the finger leaves it where it was.
        if (event.getAction() == MotionEvent.ACTION_DOWN
                || event.getAction() == MotionEvent.ACTION_MOVE) {
            touchPosition = Math.max(0f, isVertical() ? event.getY() : event.getX());
            invalidate();
        }
        // Returning true for every event, down included, is what keeps the following move events
        // coming to this view.
        return true;
    }
}
