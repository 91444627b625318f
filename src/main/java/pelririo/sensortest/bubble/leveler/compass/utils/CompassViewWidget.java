/*
 * Only the azimuth of its SensorValue is drawn; callers write it through getSensorValue and each
 * write requests a redraw. The labels rotate inside a save and restore pair, while the rim circle
 * and the heading mark are drawn unrotated.
 */
package pelririo.sensortest.bubble.leveler.compass.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A compass dial turned by -azimuth, so that its N always points to magnetic north. The fixed
 * red mark at the top shows where the device points.
 */
public class CompassViewWidget extends View {
    /**
     * Order matters: each label is drawn a 90° clockwise turn after the one before.
     */
    private static final String[] LABELS = {"N", "E", "S", "W"};

    private final SensorValue sensorValue = new SensorValue(this);
    private final Paint dialPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CompassViewWidget(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.dialPaint.setStyle(Paint.Style.STROKE);
        this.dialPaint.setStrokeWidth(4.0f);
        this.dialPaint.setColor(Color.DKGRAY);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.markPaint.setColor(Color.RED);
        this.markPaint.setStrokeWidth(6.0f);
    }

    public SensorValue getSensorValue() {
        return this.sensorValue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2.0f;
        float centerY = getHeight() / 2.0f;
        float radius = Math.min(centerX, centerY) * 0.9f;
        // Text size follows the dial, a fifth of its radius.
        this.textPaint.setTextSize(radius / 5.0f);
        canvas.drawCircle(centerX, centerY, radius, this.dialPaint);
        canvas.save();
        // Example: azimuth 90 turns the dial 90° counter-clockwise, so N moves to the left of the
        // mark and E comes to the top.
        canvas.rotate(-this.sensorValue.getAzimuth(), centerX, centerY);
        // Each label sits inside the rim, a quarter turn after the previous one; N is red.
        for (int i = 0; i < LABELS.length; i++) {
            this.textPaint.setColor(i == 0 ? Color.RED : Color.BLACK);
            canvas.drawText(LABELS[i], centerX, centerY - radius * 0.7f, this.textPaint);
            canvas.rotate(90.0f, centerX, centerY);
        }
        // Restoring before the mark keeps it fixed at the top whatever the azimuth.
        canvas.restore();
        // A short red tick from the rim inward to 85% of the radius.
        canvas.drawLine(centerX, centerY - radius, centerX, centerY - radius * 0.85f, this.markPaint);
    }
}
