/*
 * Each gravity event becomes one angle, which both the text and PlumbLineView receive; the view
 * stores it and redraws. SensorReadingActivity registers the sensor only while resumed, so both
 * views, looked up in onCreate after the base class has set the layout, exist before events
 * arrive.
 */
package pelririo.sensortest.bubble.leveler.activities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

import pelririo.sensortest.bubble.leveler.R;

/**
 * Plumb Line: a line hangs from the top centre of the screen along the gravity vector, and the
 * tilt of the device from vertical is shown in degrees. Reads the gravity sensor.
 */
public class PendulumActivity extends SensorReadingActivity {
    private PlumbLineView plumbLineView;
    private TextView tvAngle;

    public PendulumActivity() {
        super(R.layout.activity_pendulum, Sensor.TYPE_GRAVITY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        plumbLineView = findViewById(R.id.plumb_line_view);
        tvAngle = findViewById(R.id.tv_angle);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Gravity is reported as the reaction to it: (0, 9.81, 0) when the device stands upright.
        // The angle between that vector and the device's y axis is the tilt from vertical;
        // positive when the device leans to the left.
        float angle = (float) Math.toDegrees(Math.atan2(event.values[0], event.values[1]));
        // Example: values (4.9, 8.5) give atan2 of about 30.0°; (0, 9.81) gives 0.0°.
        tvAngle.setText(String.format(Locale.US, "%.1f°", angle));
        plumbLineView.setAngle(angle);
    }

    /**
     * Draws the plumb line from the top centre, turned by the angle from the screen's vertical,
     * with a bob at its lower end.
     */
    public static class PlumbLineView extends View {
        /**
         * One dark red paint serves the line and the bob; the stroke width applies to the line.
         */
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private float angle;

        public PlumbLineView(Context context, AttributeSet attributeSet) {
            super(context, attributeSet);
            paint.setColor(Color.rgb(183, 28, 28));
            paint.setStrokeWidth(4f);
        }

        public void setAngle(float angle) {
            this.angle = angle;
            // invalidate only schedules onDraw, so many events between frames cost a single draw.
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float topX = getWidth() / 2f;
            // Sized from the shorter side, so a tall or a wide view gives the same line length.
            float length = Math.min(getWidth(), getHeight()) * 0.8f;
            double radians = Math.toRadians(angle);
            // The line hangs opposite to the reported vector: the screen's y grows downward.
            float endX = topX - (float) (length * Math.sin(radians));
            // At 0° the bob is straight below at (topX, length); at 30° it sits length / 2 left of
            // centre and about 0.87 × length down.
            float endY = (float) (length * Math.cos(radians));
            canvas.drawLine(topX, 0f, endX, endY, paint);
            // A 16 pixel bob, filled, since the paint keeps its default fill style.
            canvas.drawCircle(endX, endY, 16f, paint);
        }
    }
}
