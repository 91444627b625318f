/*
 * Opens the Proximity screen from Home with a fake proximity sensor whose range is 5. It sends
 * readings to the sensor and checks the value text, the state icon chosen for near and far, and
 * the info dialog. send joins the value text and the icon's drawable resource id with a space, so
 * each reading is checked with a single assertion.
 */
package pelririo.sensortest.bubble.leveler.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import pelririo.sensortest.bubble.leveler.R;

@RunWith(RobolectricTestRunner.class)
public class ProximityActivityTest {
    private ProximityActivity screen;
    private SensorManager sensors;

    @Before
    public void openFromHome() {
        sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(proximity).setName("Test proximity");
        shadowOf(proximity).setMaximumRange(5f);
        shadowOf(sensors).addSensor(proximity);
        screen = HomeGrid.tap("Proximity", ProximityActivity.class).setup().get();
    }

    /**
     * These are the expected tails of send()'s result: a space followed by the resource id of the
     * near or far state icon.
     */
    private static final String NEAR = " " + R.drawable.ic_proximity_state_4;
    private static final String FAR = " " + R.drawable.ic_proximity_state_1;

    /** Sends one reading; returns the shown text and the state icon's resource id. */
    private String send(float value) {
        // The event is sent to every listener registered with the shadow SensorManager. It is
        // tagged with the default proximity sensor, which is the one registered in openFromHome.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_PROXIMITY)).setValues(new float[]{value}).build());
        ImageView state = screen.findViewById(R.id.iv_proximity_state);
        return ((TextView) screen.findViewById(R.id.tv_proximity_value)).getText() + " "
                + shadowOf(state.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void readingsShowTheirValueAndStateAndInfoShowsTheSensor() {
        // A reading of 5, the sensor's full range, shows as far, and 0 shows as near.
        assertEquals("5.0" + FAR, send(5f));
        assertEquals("0.0" + NEAR, send(0f));

        screen.findViewById(R.id.iv_info).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("Test proximity", ((TextView) info.findViewById(R.id.tv_sensor_name)).getText().toString());
        assertEquals("5.0", ((TextView) info.findViewById(R.id.tv_sensor_range)).getText().toString());
    }

    @Test
    public void nearRangeIncludesBothEnds() {
        // 4 and −4 show near, while 4.1 and −4.1 show far, so near is the closed band from −4 to 4
        // on both sides of zero.
        assertEquals("4.0" + NEAR, send(4f));
        assertEquals("-4.0" + NEAR, send(-4f));
        assertEquals("4.1" + FAR, send(4.1f));
        assertEquals("-4.1" + FAR, send(-4.1f));
    }
}
