/*
 * The widget draws whatever pitch and roll its SensorValue holds; the code feeding the sensor
 * writes them through getSensorValue, and every write requests a redraw. The outer ring is 90% of
 * the smaller half-size, the bubble a sixth of that, and a fixed circle of the bubble's size marks
 * level at the centre.
 */
package pelririo.sensortest.bubble.leveler.compass.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round level: the bubble moves from the centre toward the raised side, by roll horizontally
 * and by pitch vertically; 90 degrees of tilt reach the rim.
 */
public class AccelerometerViewWidget extends View {
    private final SensorValue sensorValue = new SensorValue(this);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AccelerometerViewWidget(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.ringPaint.setStyle(Paint.Style.STROKE);
        this.ringPaint.setStrokeWidth(4.0f);
        this.ringPaint.setColor(Color.DKGRAY);
        this.bubblePaint.setColor(Color.rgb(0, 160, 0));
    }

    public SensorValue getSensorValue() {
        return this.sensorValue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2.0f;
        float centerY = getHeight() / 2.0f;
        float radius = Math.min(centerX, centerY) * 0.9f;
        float bubbleRadius = radius / 6.0f;
        canvas.drawCircle(centerX, centerY, radius, this.ringPaint);
        canvas.drawCircle(centerX, centerY, bubbleRadius, this.ringPaint);
        // A positive roll lowers the left edge and a positive pitch the top edge.
        float range = radius - bubbleRadius;
        // Example: radius 300 and bubble 50 give range 250; roll 45 moves the bubble 125 right,
        // and roll 120 is clamped to 1, putting it against the rim at 250.
        float offsetX = Math.max(-1.0f, Math.min(1.0f, this.sensorValue.getRoll() / 90.0f)) * range;
        // Same scaling for pitch, downward for positive values.
        float offsetY = Math.max(-1.0f, Math.min(1.0f, this.sensorValue.getPitch() / 90.0f)) * range;
        canvas.drawCircle(centerX + offsetX, centerY + offsetY, bubbleRadius, this.bubblePaint);
    }
}
