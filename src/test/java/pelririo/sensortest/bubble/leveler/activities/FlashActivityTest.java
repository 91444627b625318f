/*
 * Checks that tapping the flash image on the Flash Light screen switches the torch of camera "0"
 * on and off and swaps the icon and label drawables. It also checks that tearing the screen down
 * turns the torch off when it was left on. A fake camera that reports a flash unit is registered
 * with the shadow CameraManager before Home opens the screen.
 */
package pelririo.sensortest.bubble.leveler.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import pelririo.sensortest.bubble.leveler.R;

@RunWith(RobolectricTestRunner.class)
public class FlashActivityTest {

    @Test
    public void tapsToggleTheTorchAndLeavingTurnsItOff() {
        CameraManager cameras = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        // Camera "0" reports FLASH_INFO_AVAILABLE and is added before setup, so it already exists
        // when the screen is created.
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("0", back);
        ActivityController<FlashActivity> controller = HomeGrid.tap("Flash Light", FlashActivity.class).setup();
        ImageView flash = controller.get().findViewById(R.id.iv_flash);
        ImageView label = controller.get().findViewById(R.id.iv_flash_text);

        flash.performClick();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        // getCreatedFromResId tells which drawable resource each ImageView now shows, so the swap
        // is checked by resource id rather than by pixels.
        assertEquals(R.drawable.flash_on, shadowOf(flash.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_turn_off, shadowOf(label.getDrawable()).getCreatedFromResId());

        flash.performClick();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertEquals(R.drawable.flash_off, shadowOf(flash.getDrawable()).getCreatedFromResId());

        // A third tap turns the torch back on, so the pause, stop and destroy below are what must
        // switch it off.
        flash.performClick();
        controller.pause().stop().destroy();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }
}
