/*
 * Reports whether the device exposes a default sensor of a given type, with one stateless check
 * per type behind a single lazily created instance. Each check fetches the sensor service from the
 * supplied context on every call. It returns true only when that service exists and
 * getDefaultSensor returns a sensor for the type. A missing service therefore reads as a missing
 * sensor rather than an error. Nothing is cached, so each call queries the sensor service again.
 */
package pelririo.sensortest.bubble.leveler.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

public class SensorAvailability {

    private static SensorAvailability instance;

    private SensorAvailability() {
    }

    /**
     * Synchronized so concurrent first calls cannot create two instances; the instance holds no
     * fields, so sharing it carries no state.
     */
    public static synchronized SensorAvailability getInstance() {
        if (instance == null) {
            instance = new SensorAvailability();
        }
        return instance;
    }

    public boolean hasAccelerometer(Context context) {
        SensorManager sensorManager = (SensorManager) context
                .getSystemService(Context.SENSOR_SERVICE);
        // The null test comes first so getDefaultSensor is never called on a missing service.
        return sensorManager != null
                && sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;
    }

    public boolean hasGravitySensor(Context context) {
        SensorManager sensorManager = (SensorManager) context
                .getSystemService(Context.SENSOR_SERVICE);
        // Gravity is checked as its own sensor type, so the answer can differ from
        // hasAccelerometer on the same device.
        return sensorManager != null
                && sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY) != null;
    }

    public boolean hasGyroscope(Context context) {
        SensorManager sensorManager = (SensorManager) context
                .getSystemService(Context.SENSOR_SERVICE);
        return sensorManager != null
                && sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null;
    }

    public boolean hasLightSensor(Context context) {
        SensorManager sensorManager = (SensorManager) context
                .getSystemService(Context.SENSOR_SERVICE);
        return sensorManager != null
                && sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) != null;
    }

    public boolean hasMagneticSensor(Context context) {
        SensorManager sensorManager = (SensorManager) context
                .getSystemService(Context.SENSOR_SERVICE);
        return sensorManager != null
                && sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null;
    }

    public boolean hasPressureSensor(Context context) {
        SensorManager sensorManager = (SensorManager) context
                .getSystemService(Context.SENSOR_SERVICE);
        return sensorManager != null
                && sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE) != null;
    }

    public boolean hasProximitySensor(Context context) {
        SensorManager sensorManager = (SensorManager) context
                .getSystemService(Context.SENSOR_SERVICE);
        return sensorManager != null
                && sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY) != null;
    }

    public boolean hasRotationVector(Context context) {
        SensorManager sensorManager = (SensorManager) context
                .getSystemService(Context.SENSOR_SERVICE);
        return sensorManager != null
                && sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null;
    }

    public boolean hasAmbientTemperatureSensor(Context context) {
        // Checks the ambient air temperature type, which is separate from the older
        // TYPE_TEMPERATURE; this class does not check that one.
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return sensorManager != null
                && sensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE) != null;
    }
}
