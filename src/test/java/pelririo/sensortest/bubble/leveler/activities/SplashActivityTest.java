/*
 * Launches SplashActivity from the package's launch intent and checks what a first run does: it
 * writes every default from R.xml.release_map into PelriRioPrefs, logs the meta-data lookup, and
 * waits exactly two seconds before opening ActivityPrivacy and finishing. A second test stores
 * is_privacy_shown first; the same wait then leads to HomeActivity with a splash extra. prefs is
 * the shared PelriRioPrefs instance and reads through the same application context the activity
 * uses.
 */
package pelririo.sensortest.bubble.leveler.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.xmlpull.v1.XmlPullParser;

import java.time.Duration;

import pelririo.sensortest.bubble.leveler.R;
import pelririo.sensortest.bubble.leveler.utils.PelriRioPrefs;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PelriRioPrefs prefs = PelriRioPrefs.getInstance();

    /** Starts the splash as the launcher does, from the package's launch intent. */
    private SplashActivity launch(String installer) {
        // Set before setup, because onCreate runs inside setup and sees only what is already set.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), installer);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails if the manifest's launcher entry stops pointing at SplashActivity.
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    @Test
    public void firstLaunchStoresTrimmedDefaultsThenOpensPrivacyAfterTwoSeconds() throws Exception {
        SplashActivity splash = launch("com.android.vending");

        // Every default of R.xml.release_map is stored trimmed under its key; a blank one is not stored.
        XmlResourceParser xml = app.getResources().getXml(R.xml.release_map);
        String key = null;
        int checked = 0;
        for (int event = xml.next(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
            if (event == XmlPullParser.START_TAG && xml.getName().equals("key")) {
                // The key just read is kept for the next value, so release_map must list each key
                // before its value.
                key = xml.nextText();
            } else if (event == XmlPullParser.START_TAG && xml.getName().equals("value")) {
                String value = xml.nextText().trim();
                // A blank value must leave the key unset, so the lookup falls back to the default
                // "unset".
                assertEquals(key, value.isEmpty() ? "unset" : value, prefs.getString(app, key, "unset"));
                checked++;
            }
        }
        // Counts value elements; adding or removing one in release_map means changing 22.
        assertEquals(22, checked);
        // The AdMob app id meta-data was read.
        assertTrue(ShadowLog.getLogsForTag("Name").get(0).msg.startsWith("Name Found: "));

        // At 1900 ms nothing has started; the extra 100 ms below brings it to 2000 ms and the
        // start. This pins the delay to two seconds, neither shorter nor longer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ActivityPrivacy.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterLaunchOpensHome() {
        // Stored before launch, so the splash already sees privacy as shown when it chooses where
        // to go.
        prefs.putBoolean(app, "is_privacy_shown", true);
        SplashActivity later = launch("com.android.vending");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(later).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("splash", false));
    }
}
