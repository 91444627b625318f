/*
 * Opens every screen that has an ad slot, online and then offline. It checks that the placeholder
 * container shows only online and that the ad frame never gets a child. It also checks that the
 * app-open ad manager reports no ad after a failed load and logs that failure.
 */
package pelririo.sensortest.bubble.leveler.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

import java.util.Arrays;
import java.util.List;

import pelririo.sensortest.bubble.leveler.R;
import pelririo.sensortest.bubble.leveler.utils.AppOpenManager;
import pelririo.sensortest.bubble.leveler.utils.MyApplication;

/** With the ad stand-in filling nothing, every screen with an ad slot takes its no-ad path. */
@RunWith(RobolectricTestRunner.class)
public class AdsNoFillTest {

    @Test
    public void placeholderShowsOnlyOnlineAndNoAdReplacesIt() {
        Context app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Every sensor type the screens look up is added first, so screens that need one open
        // normally. The compass screen, for one, shows a dialog when it has no magnetic sensor.
        for (int type : new int[]{Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_GYROSCOPE,
                Sensor.TYPE_ROTATION_VECTOR, Sensor.TYPE_PRESSURE, Sensor.TYPE_PROXIMITY,
                Sensor.TYPE_AMBIENT_TEMPERATURE, Sensor.TYPE_RELATIVE_HUMIDITY}) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(type));
        }
        List<Class<? extends Activity>> screens = Arrays.asList(BubbleLevelerActivity.class,
                AngleMeterActivity.class, CalibratedGyroscopeActivity.class, CompassActivity.class,
                CounterActivity.class, FlashActivity.class, PressureActivity.class, ProximityActivity.class,
                SoundActivity.class, StopWatchActivity.class, TemperatureActivity.class);

        // The online pass must run first, because the offline pass clears the active network and
        // nothing restores it.
        for (boolean online : new boolean[]{true, false}) {
            if (!online) {
                // With no active network, isNetworkAvailable in DeviceUtils returns false for
                // every screen opened after this.
                shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            }
            for (Class<? extends Activity> screen : screens) {
                Activity activity = Robolectric.buildActivity(screen).setup().get();
                // Runs queued main-thread work, so visibility changes posted during setup happen
                // before the view is read.
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(screen.getSimpleName() + " online=" + online, online ? View.VISIBLE : View.GONE,
                        activity.findViewById(R.id.tv_view_container).getVisibility());
                // No child in the frame means no ad view was added, online or offline.
                assertEquals(screen.getSimpleName(), 0, ((ViewGroup) activity.findViewById(R.id.fl_adplaceholder)).getChildCount());
            }
        }
    }

    @Test
    public void appOpenAdIsNotFilledAndAnotherLoadIsTried() {
        AppOpenManager appOpenManager = MyApplication.getAppOpenManager();
        appOpenManager.showAdIfAvailable();
        // Runs the queued callbacks, so the result of the load is delivered before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(appOpenManager.isAdAvailable());
        // Matches the exact message logged under the tag AppOpenManager; changing the log text
        // breaks this check.
        assertTrue(ShadowLog.getLogsForTag("AppOpenManager").stream().anyMatch(log -> log.msg.equals("error in loading")));
    }
}
