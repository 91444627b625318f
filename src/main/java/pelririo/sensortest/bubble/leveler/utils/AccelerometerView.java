/*
 * Draws a ball that rolls around the view as the device tilts, driven by the default
 * accelerometer. onSensorChanged stores the latest reading, remapped to the screen rotation,
 * together with the sensor and CPU timestamps. onDraw estimates the sensor time, steps BallField's
 * physics and draws each Ball, then invalidates itself to request the next frame. Positions are
 * kept in meters from the view center and are converted to pixels using the display's dpi.
 * onSizeChanged sets the drawing origin and the walls.
 */
package pelririo.sensortest.bubble.leveler.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import pelririo.sensortest.bubble.leveler.R;

public class AccelerometerView extends View implements SensorEventListener {
    private Display display;
    private WindowManager windowManager;
    private Sensor accelerometer;
    /**
     * Timing of the previous physics step, read and written by BallField.updatePositions; zero
     * means no step has been recorded yet.
     */
    private long lastTimestamp;
    private float lastDeltaTime;
    private float xDpi;
    private float yDpi;
    /**
     * Pixels per meter, found by dividing dots per inch by 0.0254 meters per inch; 420 dpi gives
     * about 16535 px/m.
     */
    private float metersToPixelsX;
    private float metersToPixelsY;
    private Bitmap ballBitmap;
    private Bitmap woodBitmap;
    private float originX;
    private float originY;
    private float sensorX;
    private float sensorY;
    /**
     * The event's sensor time and the System.nanoTime at which it arrived, paired so that onDraw
     * can estimate the sensor clock at draw time.
     */
    private long sensorTimestamp;
    private long cpuTimestamp;
    /**
     * Half-extents in meters of the area the ball may occupy, set in onSizeChanged and enforced by
     * Ball.clampToBounds.
     */
    private float horizontalBound;
    private float verticalBound;
    private SensorManager sensorManager;
    private final BallField ballField = new BallField();

    public AccelerometerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    private void init(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.sensorManager = sensorManager;
        if (sensorManager != null) {
            this.accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.windowManager = windowManager;
        if (windowManager != null) {
            this.display = windowManager.getDefaultDisplay();
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.display.getMetrics(displayMetrics);
        float xdpi = displayMetrics.xdpi;
        this.xDpi = xdpi;
        float ydpi = displayMetrics.ydpi;
        this.yDpi = ydpi;
        this.metersToPixelsX = xdpi / 0.0254f;
        this.metersToPixelsY = ydpi / 0.0254f;
        // Scales the ball image to 0.014 m on each axis, the same diameter the collision test
        // uses; adding 0.5 before the int cast rounds to the nearest pixel.
        this.ballBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ball), (int) ((this.metersToPixelsX * 0.014f) + 0.5f), (int) ((this.metersToPixelsY * 0.014f) + 0.5f), true);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        this.woodBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_wooden, options);
    }

    public void startSimulation() {
        // Pair each call with stopSimulation, which removes this listener.
        this.sensorManager.registerListener(this, this.accelerometer, SensorManager.SENSOR_DELAY_UI);
    }

    public void stopSimulation() {
        this.sensorManager.unregisterListener(this);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        BallField ballField = this.ballField;
        // Estimate the current sensor time from the elapsed CPU time
        long now = this.sensorTimestamp + (System.nanoTime() - this.cpuTimestamp);
        ballField.updateWithCollisions(this.sensorX, this.sensorY, now);
        float originX = this.originX;
        float originY = this.originY;
        float scaleX = this.metersToPixelsX;
        float scaleY = this.metersToPixelsY;
        Bitmap bitmap = this.ballBitmap;
        int ballCount = ballField.getBallCount();
        for (int i = 0; i < ballCount; i++) {
            // Physics y grows upward while canvas y grows downward, so y is subtracted from
            // originY.
            canvas.drawBitmap(bitmap, ballField.getBallX(i) * scaleX + originX, originY - ballField.getBallY(i) * scaleY, null);
        }
        invalidate();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        setBackgroundColor(gainFocus ? Color.rgb(255, 165, 0) : Color.WHITE);
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (sensorEvent.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        // Remap the accelerometer axes to the current screen rotation
        int rotation = this.display.getRotation();
        // For ROTATION_90, screen x is the negated sensor y and screen y is sensor x; any other
        // rotation value keeps the previous reading but still updates the timestamps.
        if (rotation != Surface.ROTATION_0) {
            if (rotation != Surface.ROTATION_90) {
                if (rotation != Surface.ROTATION_180) {
                    if (rotation == Surface.ROTATION_270) {
                        float[] values = sensorEvent.values;
                        this.sensorX = values[1];
                        this.sensorY = -values[0];
                    }
                } else {
                    float[] values = sensorEvent.values;
                    this.sensorX = -values[0];
                    this.sensorY = -values[1];
                }
            } else {
                float[] values = sensorEvent.values;
                this.sensorX = -values[1];
                this.sensorY = values[0];
            }
        } else {
            float[] values = sensorEvent.values;
            this.sensorX = values[0];
            this.sensorY = values[1];
        }
        this.sensorTimestamp = sensorEvent.timestamp;
        this.cpuTimestamp = System.nanoTime();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // Top-left corner that centers the ball bitmap; a ball at physics position (0, 0) is drawn
        // here.
        this.originX = (width - this.ballBitmap.getWidth()) * 0.5f;
        this.originY = (height - this.ballBitmap.getHeight()) * 0.5f;
        // Converts the view size to meters, subtracts one ball diameter and scales the result;
        // 1080 px wide at 420 dpi gives (0.0653 - 0.014) * 0.54 ≈ 0.0277 m.
        this.horizontalBound = (width / this.metersToPixelsX - 0.014f) * 0.54f;
        this.verticalBound = (height / this.metersToPixelsY - 0.014f) * 0.52f;
    }

    class BallField {
        private Ball[] balls = new Ball[1];

        /**
         * Fills every slot with a new Ball, which starts at (0, 0), the view center.
         */
        BallField() {
            int i = 0;
            while (true) {
                Ball[] balls = this.balls;
                if (i >= balls.length) {
                    return;
                }
                balls[i] = new Ball();
                i++;
            }
        }

        /**
         * The first call only records the timestamp and the second also records deltaTime; balls
         * move from the third call on, once a previous interval exists for the ratio. Elapsed
         * nanoseconds are scaled by 4.0E-10, so 16,000,000 ns becomes 0.0064.
         */
        private void updatePositions(float accelX, float accelY, long timestamp) {
            if (AccelerometerView.this.lastTimestamp != 0L) {
                float deltaTime = (timestamp - AccelerometerView.this.lastTimestamp) * 4.0E-10f;
                if (AccelerometerView.this.lastDeltaTime != 0.0f) {
                    // Ratio of this interval to the previous one, used to scale the carried-over
                    // velocity when frames are uneven; 0.0064 after 0.0032 gives 2.
                    float deltaTimeRatio = deltaTime / AccelerometerView.this.lastDeltaTime;
                    int length = this.balls.length;
                    for (int i = 0; i < length; i++) {
                        this.balls[i].move(accelX, accelY, deltaTime, deltaTimeRatio);
                    }
                }
                AccelerometerView.this.lastDeltaTime = deltaTime;
            }
            AccelerometerView.this.lastTimestamp = timestamp;
        }

        public int getBallCount() {
            return this.balls.length;
        }

        public float getBallX(int i) {
            return this.balls[i].posX;
        }

        public float getBallY(int i) {
            return this.balls[i].posY;
        }

        /**
         * Steps every ball, then pushes apart any pair closer than one diameter. This repeats
         * until a pass finds no overlap or 10 passes have run. With one ball the pair loop never
         * runs, so only clamping happens.
         */
        public void updateWithCollisions(float accelX, float accelY, long timestamp) {
            updatePositions(accelX, accelY, timestamp);
            int length = this.balls.length;
            boolean moreCollisions = true;
            // Resolve overlapping balls, at most 10 passes
            for (int pass = 0; pass < 10 && moreCollisions; pass++) {
                moreCollisions = false;
                int i = 0;
                while (i < length) {
                    Ball ball = this.balls[i];
                    i++;
                    for (int j = i; j < length; j++) {
                        Ball other = this.balls[j];
                        float dx = other.posX - ball.posX;
                        float dy = other.posY - ball.posY;
                        // 0.00019600001 is 0.014 squared, so squared distances are compared and no
                        // square root is taken for pairs that don't touch.
                        if ((dx * dx) + (dy * dy) <= 0.00019600001f) {
                            // A random nudge of up to 0.00005 per axis gives coincident balls a
                            // direction to separate along and makes a zero distance unlikely.
                            float jitteredX = dx + ((((float) Math.random()) - 0.5f) * 1.0E-4f);
                            float jitteredY = dy + ((((float) Math.random()) - 0.5f) * 1.0E-4f);
                            float distance = (float) Math.sqrt(jitteredX * jitteredX + jitteredY * jitteredY);
                            // Each ball moves half the overlap along the line between centers: at
                            // distance 0.010 the factor is (0.004 * 0.5) / 0.010 = 0.2, shifting
                            // each ball by 0.002.
                            float correction = ((0.014f - distance) * 0.5f) / distance;
                            float offsetX = jitteredX * correction;
                            ball.posX -= offsetX;
                            float offsetY = jitteredY * correction;
                            ball.posY -= offsetY;
                            other.posX += offsetX;
                            other.posY += offsetY;
                            moreCollisions = true;
                        }
                    }
                    // Clamped after its pairs are resolved, so every ball ends each pass inside
                    // the walls.
                    ball.clampToBounds();
                }
            }
        }
    }

    class Ball {
        private float posX;
        private float posY;
        private float accelX;
        private float accelY;
        private float lastPosX;
        private float lastPosY;
        /**
         * Damping on carried-over velocity, drawn uniformly from 0.85 up to 0.95.
         */
        private float friction = ((((float) Math.random()) - 0.5f) * 0.2f) + 0.9f;

        // Verlet integration step
        public void move(float sensorX, float sensorY, float deltaTime, float deltaTimeRatio) {
            float deltaTimeSquared = deltaTime * deltaTime;
            float x = this.posX;
            float friction = this.friction;
            // The previous displacement, damped by friction and scaled by deltaTimeRatio, is added
            // to the position, plus acceleration times deltaTime squared, using the acceleration
            // stored by the previous call.
            float newX = friction * deltaTimeRatio * (x - this.lastPosX) + x + this.accelX * deltaTimeSquared;
            float y = this.posY;
            float newY = friction * deltaTimeRatio * (y - this.lastPosY) + y + this.accelY * deltaTimeSquared;
            this.lastPosX = x;
            this.lastPosY = y;
            this.posX = newX;
            this.posY = newY;
            // Stored after the position update, so this reading takes effect on the next step; the
            // product is just the negated sensor value.
            this.accelX = (-sensorX) * 1000.0f * 0.001f;
            this.accelY = (-sensorY) * 1000.0f * 0.001f;
        }

        /**
         * Walls are symmetric about the center: a coordinate beyond ±bound is set to the bound,
         * and lastPosX and lastPosY are left unchanged.
         */
        public void clampToBounds() {
            float maxX = AccelerometerView.this.horizontalBound;
            float maxY = AccelerometerView.this.verticalBound;
            float x = this.posX;
            float y = this.posY;
            if (x > maxX) {
                this.posX = maxX;
            } else if (x < -maxX) {
                this.posX = -maxX;
            }
            if (y > maxY) {
                this.posY = maxY;
            } else if (y < -maxY) {
                this.posY = -maxY;
            }
        }
    }
}
