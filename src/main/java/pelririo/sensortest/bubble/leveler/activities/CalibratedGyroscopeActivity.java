/*
 * Shows the gyroscope through an OpenGL view, with an info dialog for the default gyroscope sensor
 * and a native ad at the bottom. onCreate gives a GyroscopeSensorSource to a GyroscopeRenderer
 * that draws on the GLSurfaceView. It looks up the gyroscope Sensor separately for the info
 * dialog, then starts the ad request. onResume and onPause start and stop the sensor source
 * together with the GL view. A loaded ad passes from loadAd to showNativeAd, and from there to
 * populateNativeAdView, before it replaces the placeholder text.
 */
package pelririo.sensortest.bubble.leveler.activities;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import pelririo.sensortest.bubble.leveler.R;
import pelririo.sensortest.bubble.leveler.gyroscope.GyroscopeRenderer;
import pelririo.sensortest.bubble.leveler.gyroscope.GyroscopeSensorSource;
import pelririo.sensortest.bubble.leveler.gyroscope.SensorSource;
import pelririo.sensortest.bubble.leveler.utils.PelriRioPrefs;
import pelririo.sensortest.bubble.leveler.utils.DeviceUtils;
import pelririo.sensortest.bubble.leveler.utils.HardwareInfoDialog;

public class CalibratedGyroscopeActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView containerView;
    /**
     * Set to this in onCreate; showNativeAd treats null here as onCreate not having run yet.
     */
    private Context context;
    private GLSurfaceView glSurfaceView;
    private ImageView infoButton;
    /**
     * Created in onCreate and started and stopped in onResume and onPause, which the lifecycle
     * always calls after onCreate.
     */
    private SensorSource sensorController;
    private SensorManager sensorManager;
    /**
     * The default gyroscope, or null when the device has none or sensorManager was null;
     * showDeviceInfo then does nothing.
     */
    private Sensor sensor;
    private GyroscopeRenderer renderer;

    /**
     * Requests one native ad. The unit id is looked up in PelriRioPrefs by key, with the bundled
     * string resource passed in alongside. A loaded ad goes to showNativeAd.
     */
    private void loadAd() {
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        // Each loaded ad goes through the lambda to showNativeAd. Both listener overrides only
        // call super, so a failed load leaves the layout as onCreate set it.
        AdLoader adLoader = new AdLoader.Builder(this.context, PelriRioPrefs.getInstance().getString(this.context, "KEY_AD_ID_ADMOB_ADVANCED_NATIVE_GYROSCOPE_ACTIVITY", this.context.getResources().getString(R.string.ADMOB_AD_Native_Advance_UNIT_ID_GYROSCOPE_ACTIVITY))).forNativeAd(nativeAd -> showNativeAd(nativeAd)).withAdListener(new AdListener() {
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
     * The context check skips an ad that arrives before onCreate has set context. removeAllViews
     * makes a later ad replace an earlier one instead of stacking. It sets View.GONE and
     * View.VISIBLE, so the placeholder text gives way to the ad.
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
     * Registers the four asset views from ad_native_bottom with the NativeAdView before filling
     * them. A missing body or call to action becomes INVISIBLE and keeps its space, while a
     * missing icon becomes GONE and frees it.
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
        // The ad is attached only after every asset view has been registered and filled.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Numbers are turned into text with String.valueOf, so a power of 0.5f is shown as "0.5" and a
     * version of 1 as "1".
     */
    private void showDeviceInfo() {
        if (this.sensor != null) {
            HardwareInfoDialog.getInstance().show(this.context, this.sensor.getName(), this.sensor.getVendor(), String.valueOf(this.sensor.getVersion()), String.valueOf(this.sensor.getPower()), String.valueOf(this.sensor.getMaximumRange()), String.valueOf(this.sensor.getResolution()));
        }
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is set before super.onBackPressed finishes the activity, so it applies to both
        // the system back and the iv_back button.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_info) {
            showDeviceInfo();
        } else if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_callibrated_gyroscope);
        this.context = this;
        this.infoButton = findViewById(R.id.iv_info);
        this.backButton = findViewById(R.id.iv_back);
        this.containerView = findViewById(R.id.tv_view_container);
        // The placeholder text shows only when a network is available. showNativeAd hides it
        // again once an ad loads.
        if (DeviceUtils.isNetworkAvailable(this.context)) {
            this.containerView.setVisibility(View.VISIBLE);
        } else {
            this.containerView.setVisibility(View.GONE);
        }
        this.infoButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        // This SensorManager goes to the sensor source; the second lookup into sensorManager below
        // serves only the info dialog.
        this.sensorController = new GyroscopeSensorSource((SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE));
        this.renderer = new GyroscopeRenderer();
        this.renderer.setSensorSource(this.sensorController);
        this.glSurfaceView = findViewById(R.id.mGLSurfaceView);
        // Asks for 8 bits each of red, green, blue and alpha, a 16-bit depth buffer and no stencil
        // buffer. GLSurfaceView needs this call before setRenderer.
        this.glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        this.glSurfaceView.setRenderer(this.renderer);
        this.glSurfaceView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so no ordinary click follows it.
                CalibratedGyroscopeActivity.this.renderer.handleLongClick();
                return true;
            }
        });
        this.sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (this.sensorManager != null) {
            this.sensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        }
        loadAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the shared dialog that showDeviceInfo may have opened with this activity as
        // its context.
        HardwareInfoDialog.getInstance().dismissDialog();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The sensor source stops before the GL view pauses; onResume starts it before resuming
        // the view.
        this.sensorController.stop();
        this.glSurfaceView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.sensorController.start();
        this.glSurfaceView.onResume();
    }
}
