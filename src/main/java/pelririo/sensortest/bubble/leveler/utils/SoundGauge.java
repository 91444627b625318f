/*
 * Draws a half-circle dial gauge on which the needle, major and minor ticks, labels and colored
 * bands all map values from 0 to maxSpeed onto the same 160 degree sweep. onDraw paints the dial
 * background, inner arc, mask bitmap and units text first, then ticks, labels and bands, and
 * finally the needle and its hub on top. Every layer is placed through getDialRect, which fits a
 * square whose center sits at the bottom of the content area, so only the upper half shows.
 * onMeasure keeps the view at 2:1 width to height to match. The setters store a value and call
 * invalidate, so changes appear on the next draw.
 */
package pelririo.sensortest.bubble.leveler.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import pelririo.sensortest.bubble.leveler.R;

/**
 * SoundGauge is a gauge for presenting decibel measurements.<br>
 * Can display color bands, minor ticks and the units text in the center.
 */
public class SoundGauge extends View {

    /**
     * Holds one colored range in gauge units. addBand creates these with start below end and both
     * ends clamped, and drawTicks converts them to arc angles.
     */
    public static class ColorBand {
        private int color;
        private double start;
        private double end;

        public ColorBand(int color, double start, double end) {
            this.color = color;
            this.start = start;
            this.end = end;
        }

        public double getStart() {
            return start;
        }

        public int getColor() {
            return color;
        }

        public double getEnd() {
            return end;
        }
    }

    /**
     * Turns a major tick value into its label text; with no converter set, drawTicks draws ticks
     * but no labels.
     */
    public interface LabelConverter {
        String format(double value, double maxValue);
    }

    private Paint backgroundPaint;
    private Bitmap maskBitmap;
    private Paint maskPaint;
    private Paint tickPaint;
    private Paint bandPaint;
    private Paint labelPaint;
    private Paint speedPaint;
    private Paint needlePaint;
    private Paint innerArcPaint;
    private Paint unitsPaint;

    private LabelConverter labelConverter;
    /**
     * Drawn in insertion order, so a later band paints over an earlier one where they overlap.
     */
    private List<ColorBand> bands = new ArrayList<ColorBand>();

    private double speed = 0;

    private String unitsText = "dB";

    /**
     * Used for the tick paint when it is created, and for the base band arc on every draw.
     */
    private int defaultColor = Color.rgb(0xb4, 0xb4, 0xb4);

    private int labelTextSize;
    private int unitsTextSize;

    public SoundGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();

        // Converted from density-independent units to pixels: at a density of 2.0, 12 and 24
        // become 24 and 48 px.
        setLabelTextSizeVal(
                Math.round(12 * getResources().getDisplayMetrics().density));
        setUnitsTextSizeVal(
                Math.round(24 * getResources().getDisplayMetrics().density));
    }

    private void drawDial(Canvas canvas) {
        // The outer arc and the 0.9-scale inner arc are both filled upper-half wedges in the same
        // color.
        RectF dialRect = getDialRect(canvas, 1f);
        // 180 - 360 ( upper half of circle )
        canvas.drawArc(dialRect, 180, 180, true, backgroundPaint);

        RectF dialRectMask = getDialRect(canvas, 0.9f);
        canvas.drawArc(dialRectMask, 180, 180, true, innerArcPaint);

        // The mask is scaled to 1.1 times the dial width and half of 1.1 times its height. Because
        // the dial rect is square, placing its top at centerY minus 0.55 of the width puts its
        // bottom edge on the dial center. It therefore covers the upper half with an overhang of 5
        // percent of the width on each side.
        Bitmap newBitmap = Bitmap.createScaledBitmap(maskBitmap, (int) (dialRect.width() * 1.1),
                (int) (dialRect.height() * 1.1) / 2, true);
        canvas.drawBitmap(newBitmap, dialRect
                .centerX()
                - dialRect.width() * 1.1f / 2, dialRect.centerY()
                - dialRect.width() * 1.1f / 2, maskPaint);

        // units text
        canvas.drawText(unitsText, dialRect.centerX(), (dialRect.centerY() / 1.5f),
                unitsPaint);
    }

    private void drawNeedle(Canvas canvas) {
        RectF dialRect = getDialRect(canvas, 1f);

        // The needle runs from the hub edge, 0.1 of the dial width from the center, out to 0.35 of
        // the width plus 10 px, which is 10 px beyond the tick rim radius.
        float needleLength = dialRect.width() * 0.35f + 10;
        RectF hubRect = getDialRect(canvas, 0.2f);

        // Values map linearly onto 10 to 170 degrees, measured from the left end over the top.
        // With maxSpeed 100, a speed of 0 gives 10, 50 gives 90 (straight up) and 100 gives 170.
        float angle = (float) (getSpeedVal() / getMaxSpeedVal() * 160) + 10;

        float x1 = (float) (dialRect.centerX() + Math
                .cos((180 - angle) / 180f * Math.PI)
                * hubRect.width() * 0.5);
        float y1 = (float) (dialRect.centerY() - Math
                .sin(angle / 180f * Math.PI) * hubRect.width() * 0.5);

        float x2 = (float) (dialRect.centerX() + Math
                .cos((180 - angle) / 180f * Math.PI) * needleLength);
        float y2 = (float) (dialRect.centerY() - Math
                .sin(angle / 180f * Math.PI) * needleLength);

        canvas.drawLine(x1, y1, x2, y2, needlePaint);

        // Drawn after the line so the half-disc hub sits on top of the needle's base.
        canvas.drawArc(hubRect, 180, 180, true, backgroundPaint);
    }

    private void drawTicks(Canvas canvas) {
        // main marks and values:
        float angle = 10;
        // With the defaults, a step of 20 on a maximum of 100 gives 32 degrees per major tick.
        // Majors then fall at 10, 42, 74, 106, 138 and 170 with labels 0 to 100, and one minor
        // tick splits each gap into 16 degrees.
        float angleStep = (float) (getMajorTickStepVal() / getMaxSpeedVal() * 160);

        // minor marks
        int minorTicks = getMinorTicksVal();

        float minorTickStep = angleStep / (minorTicks + 1);

        RectF dialRect = getDialRect(canvas, 1f);
        // 0.35 of the width is 70 percent of the dial radius; the 0.7-scale band rect below has
        // this same radius, so bands sit on the tick rim.
        float rimSize = dialRect.width() * 0.35f;

        double value = 0;
        // A non-positive step would never advance angle and this loop would not end, which is why
        // setMajorTickStepVal rejects it.
        while (angle <= 170) {
            // draw this tick
            float x1 = (float) (dialRect.centerX() + Math.cos((180 - angle) / 180f
                    * Math.PI)
                    * (rimSize - 15));
            float y1 = (float) (dialRect.centerY() - Math.sin(angle / 180f
                    * Math.PI) * (rimSize - 15));
            float x2 = (float) (dialRect.centerX() + Math.cos((180 - angle) / 180f
                    * Math.PI)
                    * (rimSize + 15));
            float y2 = (float) (dialRect.centerY() - Math.sin(angle / 180f
                    * Math.PI) * (rimSize + 15));
            canvas.drawLine(x1, y1, x2, y2, tickPaint);

            // draw minor ticks
            for (int t = 1; t <= minorTicks; t++) {
                float minorAngle = angle + minorTickStep * t;

                // small rounding fix
                if (minorAngle < 170 + minorTickStep / 2) {
                    x1 = (float) (dialRect.centerX() + Math.cos((180 - minorAngle) / 180f
                            * Math.PI)
                            * rimSize);
                    y1 = (float) (dialRect.centerY() - Math.sin(minorAngle / 180f
                            * Math.PI)
                            * rimSize);
                    x2 = (float) (dialRect.centerX() + Math.cos((180 - minorAngle) / 180f
                            * Math.PI)
                            * (rimSize + 15));
                    y2 = (float) (dialRect.centerY() - Math.sin(minorAngle / 180f
                            * Math.PI)
                            * (rimSize + 15));
                    canvas.drawLine(x1, y1, x2, y2, tickPaint);
                } else {
                    break;
                }
            }

            // draw the text.
            if (labelConverter != null) {
                canvas.save();

                // Rotating by angle + 180 about the center turns the positive x axis toward this
                // tick, so the label point lies 23 px beyond the rim along it. The extra 90 degree
                // turn about that point lays the text along the rim, and restore undoes both
                // rotations.
                canvas.rotate(angle + 180, dialRect.centerX(),
                        dialRect.centerY());
                float x = dialRect.centerX() + rimSize + 15 + 8;
                float y = dialRect.centerY();

                canvas.rotate(90, x, y);

                String valueText = labelConverter.format(value, getMaxSpeedVal());
                canvas.drawText(valueText, x, y, labelPaint);
                canvas.restore();
            }

            angle += angleStep;
            value += getMajorTickStepVal();
        }

        RectF bandRect = getDialRect(canvas, 0.7f);
        // bandPaint is recolored per band, so it is reset to defaultColor on every draw. The base
        // arc starts at 185 and spans 170 degrees, reaching 5 degrees past both ends of the 190 to
        // 350 value range, which is the span addBand clamps to.
        bandPaint.setColor(defaultColor);
        canvas.drawArc(bandRect, 185, 170, false, bandPaint);
        for (ColorBand band : bands) {
            bandPaint.setColor(band.getColor());
            // Android arcs start at 3 o'clock and run clockwise, so 190 is the needle's 10 degree
            // position. With maxSpeed 100, a band from 60 to 80 starts at 286 and sweeps 32
            // degrees.
            float start = (float) (band.getStart() / getMaxSpeedVal() * 160 + 190);
            float sweep = (float) ((band.getEnd() - band.getStart()) / getMaxSpeedVal() * 160);
            canvas.drawArc(bandRect, start, sweep, false, bandPaint);
        }
    }

    private RectF getDialRect(Canvas canvas, float scale) {
        // The height is doubled because only the upper half is drawn, so the square's side is the
        // smaller of the inner width and twice the inner height. For example, 400 by 150 inner px
        // gives a 300 px side.
        final int width = canvas.getWidth() - getPaddingLeft() - getPaddingRight();
        final int height = (canvas.getHeight() - getPaddingTop() - getPaddingBottom()) * 2;
        final RectF dialRect = height >= width

                ? new RectF(0, 0, width * scale, width * scale)

                : new RectF(0, 0, height * scale, height * scale);

        // Centering the square in a box of inner width by doubled height puts the dial center on
        // the top edge of the bottom padding, so the lower half lies below the content area.
        dialRect.offset((width - dialRect.width()) / 2f + getPaddingLeft(),
                (height - dialRect.height()) / 2f + getPaddingTop());

        return dialRect;
    }

    private void initPaints() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && !isInEditMode()) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(Color.rgb(29, 32, 56));

        innerArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerArcPaint.setStyle(Paint.Style.FILL);
        innerArcPaint.setColor(Color.rgb(29, 32, 56));

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(Color.rgb(69, 197, 181));
        // labelTextSize and unitsTextSize are still zero when this runs; the constructor sets the
        // real label and units sizes right after.
        labelPaint.setTextSize(labelTextSize);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setLinearText(true);

        speedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        speedPaint.setColor(Color.rgb(69, 197, 181));
        speedPaint.setTextSize(unitsTextSize);
        speedPaint.setTextAlign(Paint.Align.CENTER);
        speedPaint.setLinearText(true);

        unitsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unitsPaint.setColor(Color.rgb(21, 24, 43));
        unitsPaint.setTextSize(unitsTextSize);
        unitsPaint.setTextAlign(Paint.Align.CENTER);
        unitsPaint.setLinearText(true);

        maskBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.spot_mask);
        // Only the top half of the decoded mask is kept, matching the half dial that drawDial
        // covers with it.
        maskBitmap = Bitmap.createBitmap(maskBitmap, 0, 0, maskBitmap
                .getWidth(), maskBitmap.getHeight() / 2);

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setDither(true);

        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaint.setStrokeWidth(3);
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setColor(defaultColor);

        bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bandPaint.setStyle(Paint.Style.STROKE);
        bandPaint.setStrokeWidth(5);
        bandPaint.setColor(defaultColor);

        needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        needlePaint.setStrokeWidth(5);
        needlePaint.setStyle(Paint.Style.STROKE);
        needlePaint.setColor(Color.rgb(69, 197, 181));
    }

    public void addBand(double start, double end, int color) {
        // An equal start and end also throw, so every band has positive width. The clamps allow 5
        // degrees of band past each end of the scale (0.03125 of 160), for example -3.125 to
        // 103.125 with maxSpeed 100. They use maxSpeed at call time; bands already added are not
        // reclamped if it changes later.
        if (start >= end) {
            throw new IllegalArgumentException("Incorrect number range specified!");
        }
        if (start < (getMaxSpeedVal() * -0.03125)) {
            start = getMaxSpeedVal() * -0.03125;
        }
        if (end > (getMaxSpeedVal() * 1.03125)) {
            end = getMaxSpeedVal() * 1.03125;
        }
        bands.add(new ColorBand(color, start, end));
        invalidate();
    }

    public int getDefaultColorVal() {
        return defaultColor;
    }

    public LabelConverter getLabelConverterListener() {
        return labelConverter;
    }

    public int getLabelTextSizeVal() {
        return labelTextSize;
    }

    private double majorTickStep = 20;

    private int minorTicks = 1;

    public double getMajorTickStepVal() {
        return majorTickStep;
    }

    private double maxSpeed = 100;

    public double getMaxSpeedVal() {
        return maxSpeed;
    }

    public int getMinorTicksVal() {
        return minorTicks;
    }

    public double getSpeedVal() {
        return speed;
    }

    public String getUnitsText() {
        return unitsText;
    }

    public int getUnitsTextSizeVal() {
        return unitsTextSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        drawDial(canvas);
        drawTicks(canvas);
        drawNeedle(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        // UNSPECIFIED dimensions become -1 to mark them unknown; EXACTLY and AT_MOST both keep the
        // given size.
        if (widthMode != MeasureSpec.EXACTLY) {
            if (widthMode != MeasureSpec.AT_MOST) {
                measuredWidth = -1;
            }
        }

        if (heightMode != MeasureSpec.EXACTLY) {
            if (heightMode != MeasureSpec.AT_MOST) {
                measuredHeight = -1;
            }
        }

        // Every branch yields 2:1, up to integer division. For example, 600 by 400 gives 400 by
        // 200, a known height of 150 alone gives 300 by 150, and two unknown sizes give 0 by 0.
        if (measuredHeight >= 0 && measuredWidth >= 0) {
            measuredWidth = Math.min(measuredWidth, measuredHeight);
            measuredHeight = measuredWidth / 2;
        } else if (measuredWidth < 0) {
            if (measuredHeight >= 0) {
                measuredWidth = measuredHeight * 2;
            } else {
                measuredHeight = measuredWidth = 0;
            }
        } else {
            measuredHeight = measuredWidth / 2;
        }

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    public void setDefaultColorVal(int defaultColor) {
        this.defaultColor = defaultColor;
        invalidate();
    }

    public void setLabelConverterListener(LabelConverter labelConverter) {
        this.labelConverter = labelConverter;
        invalidate();
    }

    public void setLabelTextSizeVal(int labelTextSize) {
        this.labelTextSize = labelTextSize;
        if (labelPaint != null) {
            labelPaint.setTextSize(labelTextSize);
            invalidate();
        }
    }

    public void setMajorTickStepVal(double majorTickStep) {
        if (majorTickStep <= 0) {
            throw new IllegalArgumentException("Non-positive value specified as a major tick step.");
        }

        this.majorTickStep = majorTickStep;
        invalidate();
    }

    /**
     * Must be positive because every value-to-angle mapping divides by it.
     */
    public void setMaxSpeedVal(double maxSpeed) {
        if (maxSpeed <= 0) {
            throw new IllegalArgumentException("Non-positive value specified as max speed.");
        }

        this.maxSpeed = maxSpeed;
        invalidate();
    }

    /**
     * Not checked; 0 leaves only major ticks, because the minor loop in drawTicks then never runs.
     */
    public void setMinorTicksVal(int minorTicks) {
        this.minorTicks = minorTicks;
        invalidate();
    }

    /**
     * Negative speeds throw; values above maxSpeed are clamped, so 130 on a maximum of 100 is
     * stored as 100.
     */
    public void setSpeedVal(double speed) {
        if (speed < 0) {
            throw new IllegalArgumentException("Non-positive value specified as a speed.");
        }

        this.speed = speed > getMaxSpeedVal() ? getMaxSpeedVal() : speed;
        invalidate();
    }

    public void setUnitsText(String units) {
        unitsText = units;
        invalidate();
    }

    public void setUnitsTextSizeVal(int unitsTextSize) {
        this.unitsTextSize = unitsTextSize;
        if (unitsPaint != null) {
            unitsPaint.setTextSize(unitsTextSize);
            invalidate();
        }
    }
}
