/*
 * Holds three angles for one widget; the widget reads them in onDraw and writers replace them
 * through the setters.
 */
package pelririo.sensortest.bubble.leveler.compass.utils;

import android.view.View;

/**
 * The orientation a widget draws, in degrees. Every setter asks the owning view to redraw; it uses
 * postInvalidate, so setters may be called from any thread.
 */
public class SensorValue {
    private final View view;
    private float azimuth;
    private float pitch;
    private float roll;

    /**
     * Package-private: the widgets here each create one for themselves.
     */
    SensorValue(View view) {
        this.view = view;
    }

    /**
     * Changes only the azimuth; pitch and roll keep their last values.
     */
    public void setAzimuth(float azimuth) {
        this.azimuth = azimuth;
        this.view.postInvalidate();
    }

    /**
     * All three are stored before the single redraw request.
     */
    public void setOrientation(float azimuth, float pitch, float roll) {
        this.azimuth = azimuth;
        this.pitch = pitch;
        this.roll = roll;
        this.view.postInvalidate();
    }

    public float getAzimuth() {
        return this.azimuth;
    }

    public float getPitch() {
        return this.pitch;
    }

    public float getRoll() {
        return this.roll;
    }
}
