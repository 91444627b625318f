/*
 * start clears the time base and registers for the gyroscope at game rate; each event after the
 * first then folds the small turn since the previous event into the stored matrix. Event handling,
 * reads and reset all lock on this object, so a reader never sees a half-updated matrix. The
 * scratch arrays are fields, so no event allocates.
 */
package pelririo.sensortest.bubble.leveler.gyroscope;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.Matrix;

/**
 * Integrates the gyroscope's angular speeds (rad/s, around the device's x, y and z axes) over the
 * event timestamps (ns) into one rotation since start or the last reset. The rotation is kept as
 * a 4x4 row-major matrix in SensorManager's layout; read by glMultMatrixf, which takes columns, it
 * turns the drawing the opposite way, so the shape holds still while the device turns around it.
 */
public class GyroscopeSensorSource implements SensorSource, SensorEventListener {
    /**
     * Nanoseconds to seconds.
     */
    private static final float NS2S = 1.0f / 1000000000.0f;
    private final SensorManager sensorManager;
    private final float[] rotationMatrix = new float[16];
    private final float[] deltaRotationVector = new float[4];
    private final float[] deltaRotationMatrix = new float[16];
    private final float[] product = new float[16];
    /**
     * Timestamp of the last event, or 0 until the first event after start has set the time base.
     */
    private long timestamp;

    public GyroscopeSensorSource(SensorManager sensorManager) {
        this.sensorManager = sensorManager;
        // Identity: no rotation until the first turn is integrated.
        Matrix.setIdentityM(this.rotationMatrix, 0);
    }

    /**
     * Clearing the time base keeps the time spent paused out of the integration.
     */
    @Override
    public void start() {
        this.timestamp = 0;
        // SENSOR_DELAY_GAME asks for frequent events, which keeps each integrated step small.
        this.sensorManager.registerListener(this, this.sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE), SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    public void stop() {
        this.sensorManager.unregisterListener(this);
    }

    /**
     * Called on the GL thread while events arrive on the main thread, hence the lock.
     */
    @Override
    public synchronized void getRotationMatrix(float[] matrix) {
        // Copies all 16 values, so the caller's array never shares storage with the live matrix.
        System.arraycopy(this.rotationMatrix, 0, matrix, 0, 16);
    }

    @Override
    public synchronized void reset() {
        // timestamp is untouched, so integration goes on from the next event without a gap.
        Matrix.setIdentityM(this.rotationMatrix, 0);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public synchronized void onSensorChanged(SensorEvent event) {
        if (this.timestamp != 0) {
            // Example: events 20 ms apart give dT = 0.02 s; at 1 rad/s that is a turn of 0.02 rad.
            float dT = (event.timestamp - this.timestamp) * NS2S;
            float axisX = event.values[0];
            float axisY = event.values[1];
            float axisZ = event.values[2];
            float omegaMagnitude = (float) Math.sqrt(axisX * axisX + axisY * axisY + axisZ * axisZ);
            // A zero speed has no axis; the turn is then zero whatever the axis holds.
            if (omegaMagnitude > 0) {
                axisX /= omegaMagnitude;
                axisY /= omegaMagnitude;
                axisZ /= omegaMagnitude;
            }
            // The turn over dT as a unit quaternion: angle omega * dT around the normalized axis.
            float thetaOverTwo = omegaMagnitude * dT / 2.0f;
            float sinThetaOverTwo = (float) Math.sin(thetaOverTwo);
            this.deltaRotationVector[0] = sinThetaOverTwo * axisX;
            this.deltaRotationVector[1] = sinThetaOverTwo * axisY;
            this.deltaRotationVector[2] = sinThetaOverTwo * axisZ;
            // Example: π rad/s for 0.5 s gives θ = π/2, so the quaternion is about (0.707 × axis,
            // 0.707).
            this.deltaRotationVector[3] = (float) Math.cos(thetaOverTwo);
            // With a 16-element target this fills a 4x4 matrix with the turn.
            SensorManager.getRotationMatrixFromVector(this.deltaRotationMatrix, this.deltaRotationVector);
            // The turn is in device axes, so it is applied after the rotation so far: rotation x
            // delta in row-major terms, which multiplyMM (column-major) computes as delta x rotation.
            Matrix.multiplyMM(this.product, 0, this.deltaRotationMatrix, 0, this.rotationMatrix, 0);
            // multiplyMM's result must not overlap its inputs, hence the separate product array
            // copied back.
            System.arraycopy(this.product, 0, this.rotationMatrix, 0, 16);
        }
        // Updated on every event, the first included, so the next dT covers only one interval.
        this.timestamp = event.timestamp;
    }
}
