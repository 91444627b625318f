package pelririo.sensortest.bubble.leveler.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import pelririo.sensortest.bubble.leveler.R;

/**
 * Custom view to display or simulate temperature like a real thermometer by mercury.
 */
public class ThermometerTempView extends View {

    /**
     * Radius of lower circle part without stem part
     */
    private float bulbRadius;
    /**
     * Length of a tick mark, also used as spacing before the temperature reading.
     */
    private static float tickLength = 30;
    /**
     * Outer half-width of the thermometer
     */
    private float halfWidth;
    //Paints
    private Paint bulbPaint, tickPaint;
    private Paint fillPaint;
    private Paint mercuryPaint, textPaint;

    /**
     * Maximum, minimum and range of the temperature scale
     */
    private float maxTemp = 50F, minTemp = -30, tempRange = 80F;

    /**
     * Current temperature value
     */
    private float currentTemp = minTemp;

    private Rect textBounds = new Rect();

    /**
     * Splits tempRange into eight steps: 10 degrees each with the default -30 to 50 scale, giving
     * nine labels from 50 down to -30.
     */
    private int tickCount = 8;
    /**
     * Radius of the inner (fill) circle of the bulb.
     */
    private float innerRadius;
    /**
     * Inner half-width value between two arcs of thermometer.
     */
    private float innerHalfWidth;
    /**
     * Half-width of the mercury column, below <code>innerHalfWidth</code>
     */
    private float mercuryHalfWidth;

    private float mercuryRadius;

    public ThermometerTempView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    /**
     * Applies xml layout attributes.
     */
    public void applyAttributes(Context context, AttributeSet attrs) {
        // Attributes are read by index from R.styleable.ThermometerTempView, and the array is
        // recycled once read. All sizes derive from the bulb radius (default 20 px): halfWidth 10,
        // innerRadius 15, innerHalfWidth 5, mercuryRadius 12.5, mercuryHalfWidth about 4.17.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ThermometerTempView);
        bulbRadius = attributes.getDimension(R.styleable.ThermometerTempView_thermometerRadius, 20);
        int thermometerColor = attributes.getColor(R.styleable.ThermometerTempView_thermometerColor, Color.GRAY);
        int fillColor = attributes.getColor(R.styleable.ThermometerTempView_thermometerBackgroundColor, Color.WHITE);
        int mercuryColor = attributes.getColor(R.styleable.ThermometerTempView_mercuryColor, Color.RED);
        attributes.recycle();
        halfWidth = bulbRadius / 2;
        //Paint Tube
        bulbPaint = new Paint();
        bulbPaint.setColor(thermometerColor);
        bulbPaint.setStyle(Paint.Style.FILL);
        //Paint thermometer fill part
        int fillOffset = 5;
        innerRadius = bulbRadius - fillOffset;
        innerHalfWidth = halfWidth - fillOffset;
        fillPaint = new Paint();
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL);
        //Paint mercury
        mercuryRadius = innerRadius - innerRadius / 6;
        mercuryHalfWidth = innerHalfWidth - innerHalfWidth / 6;
        mercuryPaint = new Paint();
        mercuryPaint.setColor(mercuryColor);
        mercuryPaint.setStyle(Paint.Style.FILL);
        //Paint ticks and temperature text
        tickLength = innerRadius / 8;
        // Tick length is innerRadius / 8 and stroke width innerRadius / 16, so 1.875 and about
        // 0.94 px at the default radius. tickLength is static, so each call overwrites it for
        // every instance.
        tickPaint = new Paint();
        tickPaint.setStrokeWidth(innerRadius / 16);
        tickPaint.setColor(thermometerColor);
        tickPaint.setStyle(Paint.Style.FILL);
        //temperature reading text color
        textPaint = new Paint();
        textPaint.setColor(thermometerColor);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(DimensionUtils.toPixels(16));
    }

    public float getMinTemp_VAL() {
        return minTemp;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int viewHeight = getHeight();
        int halfWidth = getWidth() / 2;
        float centerX = halfWidth;
        float centerY = viewHeight - bulbRadius;
        float tickOffset = innerHalfWidth + 5/* fillpart starting offset */ + 10;
        float planeStartY = tickOffset, planeEndY = centerY - bulbRadius - 10;
        float planeHeight = planeEndY - planeStartY;
        float offset = ((maxTemp - currentTemp) / tempRange) * planeHeight;
        float mercuryY = planeStartY + offset;

        //tube of thermometer
        RectF stem = new RectF();
        // Layers are drawn in order: outer tube and bulb, then the fill, then the mercury, each
        // covering the previous.
        stem.left = centerX - halfWidth;
        stem.top = 0;
        stem.right = centerX + halfWidth;
        stem.bottom = centerY;
        canvas.drawRoundRect(stem, halfWidth, halfWidth, bulbPaint);
        //drawing bulb
        canvas.drawCircle(centerX, centerY, bulbRadius, bulbPaint);
        //thermometer fill part
        RectF innerStem = new RectF();
        innerStem.left = centerX - innerHalfWidth;
        innerStem.top = 5;
        innerStem.right = centerX + innerHalfWidth;
        innerStem.bottom = centerY;
        canvas.drawRoundRect(innerStem, innerHalfWidth, innerHalfWidth, fillPaint);
        canvas.drawCircle(centerX, centerY, innerRadius, fillPaint);

        // The mercury column ends at the bulb center, where the mercury circle covers the joint.
        float mercuryLeft = centerX - mercuryHalfWidth;
        float mercuryRight = centerX + mercuryHalfWidth;
        float mercuryBottom = centerY;
        //Mercury fill
        canvas.drawRect(mercuryLeft, mercuryY, mercuryRight, mercuryBottom, mercuryPaint);
        canvas.drawCircle(centerX, centerY, mercuryRadius, mercuryPaint);

        //Tick marks & temperature text
        float ticks = tickOffset;
        // Labels are cast to int, so a fractional step is shown truncated toward zero.
        float tempVal = maxTemp;
        float valDiff = tempRange / (tickCount);
        while (ticks <= planeEndY) {
            //Line of tick
            canvas.drawLine(centerX - halfWidth - tickLength, ticks, centerX - halfWidth, ticks, tickPaint);
            //text
            String centigrade = (int) (tempVal) + "\u00B0";
            textPaint.getTextBounds(centigrade, 0, centigrade.length(), textBounds);
            int textWidth = textBounds.width(), textHeight = textBounds.height();
            //centerX - bulbRadius / 2 => Offset between center of horizontal axis and side wall
            canvas.drawText(centigrade, centerX - bulbRadius / 2 - tickLength - textWidth - tickLength * 1.5f, ticks + textHeight / 2.0f, textPaint);
            ticks += planeHeight / tickCount;
            tempVal -= valDiff;
        }
    }

    /**
     * Sets temperature readings
     */
    public void setCurrentTemp_VAL(float temp) {
        // Clamped to the scale so the column never rises above planeStartY or drops below
        // planeEndY.
        if (temp > maxTemp) {
            currentTemp = maxTemp;
        } else if (temp < minTemp) {
            currentTemp = minTemp;
        } else {
            currentTemp = temp;
        }
        invalidate();
    }
}
