/*
 * Drives SoundActivity under Robolectric through its microphone permission flow and its
 * once-a-second level readout. MicShadow replaces the MediaRecorder shadow so a test can set the
 * peak amplitude the activity reads and can make prepare fail. Both settings are static, so they
 * outlive a test; setUp resets busy, and each test that reads peak sets it first. setUp brings the
 * activity to the resumed state, which already sends the permission request. Each test then calls
 * onRequestPermissionsResult or onActivityResult with request code 200 and checks the recorder
 * field, the text, the gauge, a dialog or a snackbar.
 */
package pelririo.sensortest.bubble.leveler.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import pelririo.sensortest.bubble.leveler.R;
import pelririo.sensortest.bubble.leveler.utils.SoundGauge;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SoundActivityTest.MicShadow.class)
public class SoundActivityTest {
    /**
     * The grant arrays below follow this order: index 0 is storage and index 1 is the microphone.
     * For example, {0, -1} means storage was granted (PERMISSION_GRANTED is 0) and the microphone
     * was denied (PERMISSION_DENIED is -1).
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};

    /** Robolectric's recorder reports no amplitude; this one reports a settable peak, and a busy microphone. */
    @Implements(MediaRecorder.class)
    public static class MicShadow extends ShadowMediaRecorder {
        /**
         * Read by every shadowed MediaRecorder, so every recorder the activity makes reports the
         * same peak.
         */
        static int peak;
        static boolean busy;

        @Implementation
        protected void prepare() {
            // The throw comes before super.prepare, so the shadow's state never advances.
            // busyMicrophoneLeavesNoRecorder passes only if the activity handles this exception
            // and leaves its recorder field null.
            if (busy) {
                throw new IllegalStateException("Microphone busy");
            }
            super.prepare();
        }

        @Implementation
        protected int getMaxAmplitude() {
            return peak;
        }
    }

    private ActivityController<SoundActivity> opened;
    private SoundActivity activity;

    @Before
    public void setUp() {
        // Reset because a test that set busy would otherwise make recording fail in every later
        // test.
        MicShadow.busy = false;
        // setup() runs create, start and resume, so the permission request checked in the first
        // test has already been made here.
        opened = Robolectric.buildActivity(SoundActivity.class).setup();
        activity = opened.get();
    }

    @Test
    public void withoutPermissionItAsksForMicrophone() {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(200, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
    }

    @Test
    public void grantedItShowsPeakInDbEverySecond() {
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        // Robolectric does not deliver the result itself, so the test grants first, which keeps
        // permission checks in step with the result array, and then calls the callback by hand.
        activity.onRequestPermissionsResult(200, PERMISSIONS, new int[]{0, 0});
        TextView text = activity.findViewById(R.id.soundAmplitudeValueText);
        SoundGauge gauge = activity.findViewById(R.id.speedometer);
        MicShadow.peak = 1000;
        // One second of idle time runs one scheduled update. A peak of 1000 shows as 60.0, which
        // matches 20·log10(1000) = 60.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("60.0", text.getText().toString());
        assertEquals(60.0, gauge.getSpeedVal(), 1e-9);
        // Silence gives log10(0), clamped to 0 dB.
        MicShadow.peak = 0;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("0.0", text.getText().toString());
        // Leaving the screen stops and releases the microphone.
        MediaRecorder recorder = ReflectionHelpers.getField(activity, "recorder");
        opened.pause();
        // A released state shows that pause both stopped and released the recorder.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        // Coming back records again.
        MicShadow.peak = 1000;
        // peak is set before resume so the new recorder reports 1000 on its first update.
        opened.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("60.0", text.getText().toString());
        // A closed screen is updated no more.
        opened.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("60.0", text.getText().toString());
    }

    @Test
    public void onlyTheMicrophonePermissionStartsRecording() {
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS[0]);
        // Only the microphone entry is denied (-1), so no recorder may be made even though storage
        // was granted.
        activity.onRequestPermissionsResult(200, PERMISSIONS, new int[]{0, -1});
        assertNull(ReflectionHelpers.getField(activity, "recorder"));
        // Back from the settings page without the microphone.
        activity.onActivityResult(200, 0, null);
        assertNull(ReflectionHelpers.getField(activity, "recorder"));
        shadowOf(activity.getApplication()).denyPermissions(PERMISSIONS[0]);
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS[1]);
        // The grants are now the other way round. A recorder appears, so the microphone entry
        // alone decides whether recording starts.
        activity.onRequestPermissionsResult(200, PERMISSIONS, new int[]{-1, 0});
        assertNotNull(ReflectionHelpers.getField(activity, "recorder"));
    }

    @Test
    public void busyMicrophoneLeavesNoRecorder() {
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        // Set after setUp, so the failure happens only when the granted result makes the activity
        // prepare a recorder.
        MicShadow.busy = true;
        activity.onRequestPermissionsResult(200, PERMISSIONS, new int[]{0, 0});
        assertNull(ReflectionHelpers.getField(activity, "recorder"));
    }

    @Test
    public void deniedWithRationaleShowsDialogThatAsksAgain() {
        // The rationale is asked only for RECORD_AUDIO; with both permissions denied, this flag
        // alone picks the dialog over the snackbar.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[1], true);
        activity.onRequestPermissionsResult(200, PERMISSIONS, new int[]{-1, -1});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Audio & Gallery permissions are required to perform this action",
                shadowOf(dialog).getMessage().toString());
        // Kept so that assertNotSame can prove the positive button sent a new request and did not
        // just leave the old one.
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever work the button click posted to the main looper before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void deniedWithoutRationaleSnackbarOpensAppSettings() {
        // With no rationale flag set, denial of both permissions takes the snackbar path.
        activity.onRequestPermissionsResult(200, PERMISSIONS, new int[]{-1, -1});
        // The snackbar is shown through the main looper, so its views exist only after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Allow Audio, Gallery Permission", ((TextView) activity.findViewById(
                com.google.android.material.R.id.snackbar_text)).getText().toString());
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(Uri.parse("package:" + activity.getPackageName()), settings.intent.getData());
        // The same code 200 as the permission request, so onActivityResult(200, ...) is the way
        // back from settings.
        assertEquals(200, settings.requestCode);
    }
}
