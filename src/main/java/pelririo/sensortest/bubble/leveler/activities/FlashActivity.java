/*
 * Uses one button to switch the camera flash on and off as a torch, with a native ad at the
 * bottom. flashOn holds the state, and toggleFlash calls turnFlashOn or turnFlashOff. Each of
 * these sets the flag and both icons, then calls setTorchMode with "on" or "off". setTorchMode
 * reaches CameraManager only on API 23 and up, so on older versions the icons change but the torch
 * does not. onDestroy turns the torch off when the activity goes away.
 */
package pelririo.sensortest.bubble.leveler.activities;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import pelririo.sensortest.bubble.leveler.R;
import pelririo.sensortest.bubble.leveler.utils.PelriRioPrefs;
import pelririo.sensortest.bubble.leveler.utils.DeviceUtils;

public class FlashActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView containerView;
    private Context context;
    /**
     * True from turnFlashOn until turnFlashOff runs; toggleFlash reads it to pick the next step.
     */
    private boolean flashOn = false;
    private ImageView flashButton;
    /**
     * Despite its name this is an image, showing the action the next tap will perform.
     */
    private ImageView flashText;

    /**
     * Requests one native ad. The unit id comes from PelriRioPrefs by key, with the string
     * resource passed in alongside.
     */
    private void loadAd() {
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        // Each loaded ad goes to showNativeAd. The failure and click overrides only call super.
        AdLoader adLoader = new AdLoader.Builder(this.context, PelriRioPrefs.getInstance().getString(this.context, "KEY_AD_ID_ADMOB_ADVANCED_NATIVE_FLASH_ACTIVITY", this.context.getResources().getString(R.string.ADMOB_AD_Native_Advance_UNIT_ID_FLASH_ACTIVITY))).forNativeAd(nativeAd -> showNativeAd(nativeAd)).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }
        }).withNativeAdOptions(adOptions).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * The flag and icons change before setTorchMode, so they read off whether or not the camera
     * call succeeds.
     */
    private void turnFlashOff() {
        this.flashOn = false;
        this.flashButton.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.flash_off));
        this.flashText.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_turn_on));
        setTorchMode("off");
    }

    /**
     * The flag and icons switch to on first; a CameraAccessException in setTorchMode then calls
     * turnFlashOff to set them back.
     */
    private void turnFlashOn() {
        this.flashOn = true;
        this.flashButton.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.flash_on));
        this.flashText.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_turn_off));
        setTorchMode("on");
    }

    /**
     * Only the exact string "on" enables the torch; any other string, such as "off", disables it.
     */
    private void setTorchMode(String mode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            CameraManager cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
            // On a CameraAccessException while turning on, flashOn and the icons go back to off.
            try {
                // Uses the first id from getCameraIdList as the torch camera.
                String cameraId = cameraManager != null ? cameraManager.getCameraIdList()[0] : null;
                if (cameraManager != null) {
                    if (mode.equals("on")) {
                        cameraManager.setTorchMode(cameraId, true);
                    } else {
                        cameraManager.setTorchMode(cameraId, false);
                    }
                }
            } catch (CameraAccessException e) {
                e.getMessage();
                // Only a failed "on" rolls back. turnFlashOff calls setTorchMode with "off", and a
                // failure there does not call turnFlashOff again, so the two cannot loop.
                if (mode.equals("on")) {
                    turnFlashOff();
                }
            }
        }
    }

    /**
     * context is set first, because the icon changes and loadAd read it.
     */
    private void initViews() {
        this.context = this;
        this.flashButton = findViewById(R.id.iv_flash);
        this.flashText = findViewById(R.id.iv_flash_text);
        this.backButton = findViewById(R.id.iv_back);
        this.containerView = findViewById(R.id.tv_view_container);
        if (DeviceUtils.isNetworkAvailable(this.context)) {
            this.containerView.setVisibility(View.VISIBLE);
        } else {
            this.containerView.setVisibility(View.GONE);
        }
        this.flashButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
    }

    /**
     * Skipped while context is unset. removeAllViews lets a later ad replace the earlier one.
     */
    private void showNativeAd(NativeAd unifiedNativeAd) {
        if (this.context != null) {
            FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);
            NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_native_bottom, null);
            populateNativeAdView(unifiedNativeAd, adView);
            frameLayout.removeAllViews();
            frameLayout.addView(adView);
            this.containerView.setVisibility(View.GONE);
            frameLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Registers the asset views before filling them. Body and call to action turn INVISIBLE when
     * missing, the icon turns GONE, and setNativeAd comes last.
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getIcon() != null) {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        } else {
            adView.getIconView().setVisibility(View.GONE);
        }
        adView.setNativeAd(nativeAd);
    }

    /**
     * With flashOn false the tap turns the torch on, and with it true the tap turns it off.
     */
    private void toggleFlash() {
        if (!this.flashOn) {
            turnFlashOn();
        } else {
            turnFlashOff();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_flash) {
            toggleFlash();
        } else if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash);
        initViews();
        loadAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy. It resets the icons and sends "off" to the torch even when
        // the torch was never turned on.
        turnFlashOff();
    }
}
