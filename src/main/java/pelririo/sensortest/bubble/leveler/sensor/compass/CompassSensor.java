/*
 * Combines accelerometer and magnetic field readings into a device orientation and pushes it to
 * one Listener. The constructor looks up both default sensors once. start registers this object
 * for both at UI rate, and stop unregisters it from every sensor. Each event copies its three
 * values into gravity or geomagnetic. Once both have arrived, SensorManager.getRotationMatrix and
 * getOrientation turn the pair into angles, which are converted to degrees. The same arrays are
 * reused for every event, so no reading allocates memory.
 */
package pelririo.sensortest.bubble.leveler.sensor.compass;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reads the accelerometer and the magnetic sensor and turns their latest readings into azimuth,
 * pitch and roll in degrees. Nothing is reported until both sensors have sent a reading; after that
 * every reading of either sensor reports both callbacks.
 */
public class CompassSensor implements SensorEventListener {

    /**
     * Receives the device orientation. Azimuth is in [0, 360), clockwise from magnetic north;
     * pitch and roll are in degrees.
     */
    public interface Listener {
        void onAzimuthChanged(float azimuth);

        void onOrientationChanged(float azimuth, float pitch, float roll);
    }

    private final SensorManager sensorManager;
    private final Sensor accelerometer;
    private final Sensor magnetometer;
    /**
     * Latest accelerometer reading, kept between events so that a magnetic event alone can
     * recompute the orientation from it.
     */
    private final float[] gravity = new float[3];
    private final float[] geomagnetic = new float[3];
    private final float[] rotationMatrix = new float[9];
    private final float[] orientation = new float[3];
    /**
     * Set by the first reading of each sensor and never cleared, not even by stop, so a restart
     * reports as soon as either sensor sends.
     */
    private boolean hasGravity;
    private boolean hasGeomagnetic;
    /**
     * May be null. Readings still update gravity and geomagnetic, but no orientation is computed
     * until a listener is set.
     */
    private Listener listener;

    public CompassSensor(Context context) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.accelerometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        this.magnetometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Pair each call with stop, which removes this listener from both sensors.
     */
    public void start() {
        this.sensorManager.registerListener(this, this.accelerometer, SensorManager.SENSOR_DELAY_UI);
        this.sensorManager.registerListener(this, this.magnetometer, SensorManager.SENSOR_DELAY_UI);
    }

    public void stop() {
        this.sensorManager.unregisterListener(this);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int type = event.sensor.getType();
        if (type == Sensor.TYPE_ACCELEROMETER) {
            // Only the first three values are copied, the x, y and z axes of the event.
            System.arraycopy(event.values, 0, this.gravity, 0, 3);
            this.hasGravity = true;
        } else if (type == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, this.geomagnetic, 0, 3);
            this.hasGeomagnetic = true;
        } else {
            return;
        }
        // getRotationMatrix fails in free fall or when the field is parallel to gravity; the
        // last reported orientation then stays.
        if (!this.hasGravity || !this.hasGeomagnetic || this.listener == null
                || !SensorManager.getRotationMatrix(this.rotationMatrix, null, this.gravity, this.geomagnetic)) {
            return;
        }
        SensorManager.getOrientation(this.rotationMatrix, this.orientation);
        // getOrientation gives radians with azimuth in (-180, 180]; negative headings wrap to
        // [180, 360).
        float azimuth = (float) Math.toDegrees(this.orientation[0]);
        // Adding 360 before the modulo maps -90 to 270, while 45 stays 45 because 405 % 360 is 45.
        azimuth = (azimuth + 360.0f) % 360.0f;
        float pitch = (float) Math.toDegrees(this.orientation[1]);
        float roll = (float) Math.toDegrees(this.orientation[2]);
        // onAzimuthChanged always runs before onOrientationChanged for the same reading, and both
        // get the same azimuth.
        this.listener.onAzimuthChanged(azimuth);
        this.listener.onOrientationChanged(azimuth, pitch, roll);
    }
}
