/*
 * Implementations supply one rotation matrix that the renderer reads each frame and that a long
 * press resets.
 */
package pelririo.sensortest.bubble.leveler.gyroscope;

/**
 * A source of the device's rotation, read by GyroscopeRenderer on every frame. start and stop
 * follow the screen's resume and pause.
 */
public interface SensorSource {

    /**
     * Begins updating the rotation; paired with stop.
     */
    void start();

    void stop();

    /**
     * Copies the current rotation into matrix, a 4x4 matrix of 16 floats as glMultMatrixf takes it.
     */
    void getRotationMatrix(float[] matrix);

    /**
     * Makes the current orientation the new starting one, so the rotation is zero again.
     */
    void reset();
}
