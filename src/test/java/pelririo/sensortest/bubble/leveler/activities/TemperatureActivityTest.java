/*
 * Sends ambient temperature and humidity events through Robolectric's SensorManager shadow and
 * checks the value texts, the drawn thermometer, the missing-sensor toasts and the info dialog.
 * start registers the requested sensor types before building the activity, since the activity
 * looks its sensors up while it is created and resumed. mercuryTop finds where the mercury is
 * drawn by laying the thermometer out at 200 by 600 and recording the top edge of the last
 * drawRect call on a Canvas that draws nothing.
 */
package pelririo.sensortest.bubble.leveler.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import pelririo.sensortest.bubble.leveler.R;

@RunWith(RobolectricTestRunner.class)
public class TemperatureActivityTest {
    private final SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.SENSOR_SERVICE);
    private TemperatureActivity activity;

    /**
     * Returns the last sensor registered, or null when no types are given. With no types, the
     * activity finds no sensors at all.
     */
    private Sensor start(int... sensorTypes) {
        Sensor sensor = null;
        for (int type : sensorTypes) {
            sensor = ShadowSensor.newInstance(type);
            // The name is "Sensor " plus the type number; the temperature type is 13, which gives
            // the "Sensor 13" that infoIconShowsSensorFields expects.
            shadowOf(sensor).setName("Sensor " + type);
            shadowOf(sensorManager).addSensor(sensor);
        }
        activity = Robolectric.buildActivity(TemperatureActivity.class).setup().get();
        return sensor;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Sends one temperature reading and returns the top of the mercury column drawn for it. */
    private float mercuryTop(float celsius) {
        // getDefaultSensor returns the sensor registered in start, and the event reaches the
        // activity's listener before this call returns.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
                sensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE), new float[]{celsius}).build());
        float[] top = new float[1];
        View thermometer = activity.findViewById(R.id.thermometer);
        // Robolectric does not lay out views on its own; without a size the drawn coordinates
        // would not depend on the reading.
        thermometer.layout(0, 0, 200, 600);
        thermometer.draw(new Canvas(Bitmap.createBitmap(200, 600, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(float left, float t, float right, float bottom, Paint paint) {
                // Only the last rectangle is kept, so this assumes the mercury column is the
                // thermometer's last drawRect.
                top[0] = t;
            }
        });
        return top[0];
    }

    @Test
    public void temperatureEventMovesThermometerAndShowsValue() {
        start(Sensor.TYPE_AMBIENT_TEMPERATURE);
        // -30 °C and 21.46 °C must give different column tops, so the reading moves the drawing.
        assertNotEquals(mercuryTop(-30f), mercuryTop(21.46f), 0.01f);
        // 21.46 is shown with one decimal, rounded to "21.5".
        assertEquals("21.5", text(R.id.temperatureValueText));
    }

    @Test
    public void readingsBeyondTheScaleAreClampedToIt() {
        start(Sensor.TYPE_AMBIENT_TEMPERATURE);
        // 80 draws like 50 and -45 draws like -30, so the scale runs from -30 to 50. The clamp
        // applies only to the drawing: the text below still shows -45.0.
        assertEquals(mercuryTop(50f), mercuryTop(80f), 0.01f);
        assertEquals(mercuryTop(-30f), mercuryTop(-45f), 0.01f);
        assertEquals("-45.0", text(R.id.temperatureValueText));
    }

    @Test
    public void humidityEventShowsHumidity() {
        Sensor humidity = start(Sensor.TYPE_RELATIVE_HUMIDITY);
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(humidity, new float[]{55.5f}).build());
        assertEquals("55.5", text(R.id.ambientHumidityValueText));
    }

    @Test
    public void missingSensorsToastOnResume() {
        // No sensors are registered, so both lookups fail and each shows its own toast.
        start();
        assertTrue(ShadowToast.showedToast("No temperature sensor found!"));
        assertTrue(ShadowToast.showedToast("No humidity sensor found!"));
    }

    @Test
    public void infoIconShowsSensorFields() {
        start(Sensor.TYPE_AMBIENT_TEMPERATURE);
        activity.findViewById(R.id.iv_info).performClick();
        // Runs the work that the click posted, so the dialog exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Sensor 13", ((TextView) dialog.findViewById(R.id.tv_sensor_name)).getText().toString());
    }
}
