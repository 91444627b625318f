/*
 * Tests Home's tool grid on a Robolectric device whose sensors are chosen per test. It covers the
 * order and names of the 17 tiles, which tiles are enabled for the sensors present, the
 * tablet-only placeholder, the screen each tile starts, the toast shown when a sensor is missing,
 * and the Rate Us store intent. openHome builds the screen and lays the grid out large enough that
 * every row has a bound view holder. row then maps a tool name to that holder's view, using the
 * name's index in TOOLS as the adapter position.
 */
package pelririo.sensortest.bubble.leveler.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import pelririo.sensortest.bubble.leveler.R;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * This is the expected tile order, and each name's index is used as its adapter position, so
     * the list must match the adapter exactly. The last entry, Rate Us, opens no tool screen.
     */
    static final List<String> TOOLS = Arrays.asList("Bubble Level", "Ruler", "Plumb Line", "Angle Meter",
            "Compass", "Accelerometer", "Gyroscope", "Flash Light", "Magnet", "Stop Watch", "Proximity",
            "Light", "Counter", "Sound", "Pressure", "Temperature", "Rate Us");

    /** Opens Home on a device with these sensors; the grid is laid out tall enough to bind every row. */
    static HomeActivity openHome(int... sensorTypes) {
        // Sensors are added to the shadow SensorManager before the activity is built, so they
        // already exist when Home is created.
        SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        for (int type : sensorTypes) {
            shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(type));
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Runs whatever setup posted to the main looper before the grid is measured.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = home.findViewById(R.id.recycler_view);
        // An exact 900 by 20000 px measure and layout give the RecyclerView room to create and
        // bind a holder for all 17 rows at once. At a normal size only the visible rows would have
        // holders, and row() would find none for the others.
        grid.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 900, 20000);
        return home;
    }

    static View row(HomeActivity home, String tool) {
        RecyclerView grid = home.findViewById(R.id.recycler_view);
        // The name must be in TOOLS; the holder is looked up by that index, so a name missing from
        // the list finds no row.
        return grid.findViewHolderForAdapterPosition(TOOLS.indexOf(tool)).itemView;
    }

    @Test
    public void gridListsToolsInOrderEnabledWhereTheirSensorsExist() {
        // Accelerometer without magnetic sensor: Compass needs both, so it stays disabled.
        HomeActivity home = openHome(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GRAVITY, Sensor.TYPE_LIGHT);
        List<String> enabled = Arrays.asList("Bubble Level", "Ruler", "Plumb Line", "Accelerometer",
                "Flash Light", "Stop Watch", "Light", "Counter", "Sound", "Rate Us");

        RecyclerView grid = home.findViewById(R.id.recycler_view);
        assertEquals(17, grid.getAdapter().getItemCount());
        for (String tool : TOOLS) {
            View row = row(home, tool);
            assertEquals(tool, ((TextView) row.findViewById(R.id.tv_app_name)).getText().toString());
            // The tool name is the assertion message, so a failure names the tile whose enabled
            // state is wrong. Tiles that need no sensor, such as Ruler, Counter and Sound, are
            // expected to be enabled even with few sensors.
            assertEquals(tool, enabled.contains(tool), row.findViewById(R.id.iv_app_icon).isEnabled());
        }
        // A phone: the tablet-only placeholder stays hidden.
        assertEquals(View.GONE, home.findViewById(R.id.tv_view_container).getVisibility());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletShowsPlaceholderThatNoFilledAdLeavesInPlace() {
        HomeActivity home = openHome();
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_view_container).getVisibility());
    }

    @Test
    public void clicksOpenEachToolWithRequestCode101EvenBehindUnfilledInterstitial() {
        HomeActivity home = openHome(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GRAVITY, Sensor.TYPE_ROTATION_VECTOR,
                Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_PROXIMITY, Sensor.TYPE_LIGHT,
                Sensor.TYPE_PRESSURE, Sensor.TYPE_AMBIENT_TEMPERATURE);
        // These are the screens for the first 16 entries of TOOLS, in the same order. Rate Us is
        // left out because it starts a plain activity rather than one for result.
        Class<?>[] screens = {BubbleLevelerActivity.class, RulerActivity.class, PendulumActivity.class,
                AngleMeterActivity.class, CompassActivity.class, AccelerometerSensorActivity.class,
                CalibratedGyroscopeActivity.class, FlashActivity.class, MagnetActivity.class,
                StopWatchActivity.class, ProximityActivity.class, LightActivity.class, CounterActivity.class,
                SoundActivity.class, PressureActivity.class, TemperatureActivity.class};

        for (int i = 0; i < screens.length; i++) {
            row(home, TOOLS.get(i)).performClick();
            // Each check pops the shadow's queue of intents started for result, so every iteration
            // sees only the intent from its own tile.
            ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
            assertEquals(TOOLS.get(i), screens[i].getName(), started.intent.getComponent().getClassName());
            assertEquals(101, started.requestCode);
        }
    }

    @Test
    public void toolWithMissingSensorToastsInsteadOfOpening() {
        HomeActivity home = openHome();
        // Pairs each tool with its expected toast. Tiles that need no sensor are absent, since
        // openHome() here registers no sensors at all.
        String[][] toasts = {{"Bubble Level", "No orientation sensor found!"}, {"Compass", "No sensor found!"},
                {"Accelerometer", "No accelerometer sensor found!"}, {"Gyroscope", "No gyroscope sensor found!"},
                {"Magnet", "No magnet sensor found!"}, {"Proximity", "No proximity sensor found!"},
                {"Light", "No light sensor found!"}, {"Pressure", "No pressure sensor found!"},
                {"Temperature", "No temperature sensor found!"}};

        for (String[] toast : toasts) {
            row(home, toast[0]).performClick();
            assertEquals(toast[1], ShadowToast.getTextOfLatestToast());
            // An empty for-result queue shows that the tap did not start the tool.
            assertNull(toast[0], shadowOf(home).getNextStartedActivityForResult());
        }
    }

    @Test
    public void rateUsOpensStorePageOrToastsWhenNothingCanOpenIt() {
        HomeActivity home = openHome();
        row(home, "Rate Us").performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is built from the app's own package name.
        assertEquals("http://play.google.com/store/apps/details?id=" + home.getPackageName(), store.getDataString());

        // Now an intent that no installed app resolves throws, as on a device without a store or browser.
        shadowOf(home.getApplication()).checkActivities(true);
        row(home, "Rate Us").performClick();
        assertEquals("App not found!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
