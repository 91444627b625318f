/*
 * A Robolectric test that launches the app through the launcher intent instead of naming an
 * activity. It then checks that, without a store install, the splash shows the refusal toast,
 * starts no next screen and finishes. launch resolves the activity, builds it, advances the main
 * looper past the splash delay and records the next started intent in a field for the test to
 * check.
 */
package pelririo.sensortest.bubble.leveler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import pelririo.sensortest.bubble.leveler.utils.MyApplication;

/**
 * Starts the app as Android does: the Application from the manifest, then the activity that the
 * MAIN/LAUNCHER intent resolves to, and lets the splash run its 2 s. The README's start command
 * runs this class; each step is printed. SplashActivityTest starts it the same way behind a Play
 * install.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Set by launch to the intent the splash started after its delay, or null if it started none.
     */
    private Intent next;

    private Activity launch() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        System.out.println("[start] application: " + app.getClass().getName());
        // setPackage limits the lookup to this app, so a launcher activity of another app can't be
        // picked.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Null if the manifest declares no MAIN/LAUNCHER activity, in which case the next line
        // throws NullPointerException.
        ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
        System.out.println("[start] launcher activity: " + launcher.activityInfo.name);
        // The explicit component makes the built activity receive the same intent a launcher would
        // send.
        intent.setClassName(app, launcher.activityInfo.name);
        Activity activity;
        try {
            // setup takes the activity through create, start, post-create, resume and visible
            // before the delay begins.
            activity = Robolectric.buildActivity(
                    Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            // A class named in the manifest but missing from the classpath fails the test as an
            // assertion.
            throw new AssertionError(e);
        }
        // The main looper is paused, so posts delayed by up to 2 s run only when it is advanced
        // here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Reading the next started intent consumes it, so the test relies on this stored copy.
        next = shadowOf(activity).getNextStartedActivity();
        System.out.println("[start] toast: " + ShadowToast.getTextOfLatestToast()
                + "; next screen: " + (next == null ? "none" : next.getComponent().getClassName())
                + "; splash finished: " + activity.isFinishing());
        return activity;
    }

    @Test
    public void launcherStartEndsInToastWithoutPlayInstall() {
        Activity splash = launch();
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertEquals("App not installed from Google Play Store", ShadowToast.getTextOfLatestToast());
        assertNull(next);
        assertTrue(splash.isFinishing());
    }
}
