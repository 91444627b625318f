/*
 * Shows the proximity sensor's reading as text and switches a state image between two drawables
 * depending on how close the value is to zero, with a native ad at the bottom. onCreate runs
 * initViews, which binds the views and looks up the sensor once, and then loadNativeAd. A loaded
 * ad is bound by populateAdView and swapped into the placeholder by showNativeAd. The listener is
 * registered in onResume and removed in onPause. The info icon opens HardwareInfoDialog with the
 * sensor's properties, and the back icon returns RESULT_OK.
 */
package pelririo.sensortest.bubble.leveler.activities;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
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

import java.util.Locale;

import pelririo.sensortest.bubble.leveler.R;
import pelririo.sensortest.bubble.leveler.utils.DeviceUtils;
import pelririo.sensortest.bubble.leveler.utils.HardwareInfoDialog;
import pelririo.sensortest.bubble.leveler.utils.PelriRioPrefs;

public class ProximityActivity extends AppCompatActivity implements SensorEventListener, View.OnClickListener {
    private Context context;
    private ImageView ivBack;
    private ImageView ivInfo;
    private ImageView ivProximityState;
    private Sensor sensor;
    private SensorManager sensorManager;
    private TextView tvProximityValue;
    /**
     * Visible only when a network was available at creation; showNativeAd hides it once an ad is
     * displayed.
     */
    private TextView tvViewContainer;

    /**
     * Requests one native ad using the proximity-screen unit id from PelriRioPrefs, or the string
     * resource when none is stored. Needs the context set by initViews.
     */
    private void loadNativeAd() {
        VideoOptions mVideoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        NativeAdOptions mNativeOptions = new NativeAdOptions.Builder()
                .setVideoOptions(mVideoOptions)
                .build();

        // The loaded ad goes to showNativeAd. The listener overrides only call the defaults, so a
        // failed load changes nothing on screen.
        new AdLoader.Builder(context, PelriRioPrefs.getInstance().getString(context, "KEY_AD_ID_ADMOB_ADVANCED_NATIVE_PROXIMITY_ACTIVITY", context.getResources().getString(R.string.ADMOB_AD_Native_Advance_UNIT_ID_PROXIMITY_ACTIVITY)))
                .forNativeAd(nativeAd -> showNativeAd(nativeAd))
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                    }

                    @Override
                    public void onAdFailedToLoad(final LoadAdError error) {
                        super.onAdFailedToLoad(error);
                    }
                })
                .withNativeAdOptions(mNativeOptions)
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    private void initViews() {
        context = this;
        ivProximityState = findViewById(R.id.iv_proximity_state);
        tvProximityValue = findViewById(R.id.tv_proximity_value);
        ivBack = findViewById(R.id.iv_back);
        ivInfo = findViewById(R.id.iv_info);
        tvViewContainer = findViewById(R.id.tv_view_container);

        // Connectivity is checked only once, when the views are set up.
        if (DeviceUtils.isNetworkAvailable(context)) {
            tvViewContainer.setVisibility(View.VISIBLE);
        } else {
            tvViewContainer.setVisibility(View.GONE);
        }

        ivInfo.setOnClickListener(this);
        ivBack.setOnClickListener(this);

        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // The field is set before the null check, so it holds exactly what getSystemService
        // returned.
        this.sensorManager = sensorManager;
        if (sensorManager != null) {
            // Looked up once; the field stays null when the device has no such sensor or no
            // SensorManager was returned.
            this.sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        }
    }

    /**
     * Inflates the bottom-ad layout, fills it, and makes it the placeholder's only child, so a
     * later ad replaces an earlier one.
     */
    private void showNativeAd(NativeAd nativeAd) {
        if (context != null) {
            // Display the ad.
            FrameLayout frameLayout =
                    findViewById(R.id.fl_adplaceholder);
            NativeAdView adView = (NativeAdView) getLayoutInflater()
                    .inflate(R.layout.ad_native_bottom, null);
            populateAdView(nativeAd, adView);
            frameLayout.removeAllViews();
            frameLayout.addView(adView);
            tvViewContainer.setVisibility(View.GONE);
            frameLayout.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Binds each asset view before filling it. A missing body or call-to-action becomes INVISIBLE
     * and keeps its space; a missing icon becomes GONE and releases it.
     */
    private void populateAdView(NativeAd nativeAd, NativeAdView adView) {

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

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }


        // Set last, after all asset views are registered and filled.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Does nothing when no proximity sensor was found in initViews.
     */
    private void showSensorInfo() {
        if (this.sensor != null) {
            HardwareInfoDialog.getInstance().show(this.context, this.sensor.getName(), this.sensor.getVendor(), String.valueOf(this.sensor.getVersion()), String.valueOf(this.sensor.getPower()), String.valueOf(this.sensor.getMaximumRange()), String.valueOf(this.sensor.getResolution()));
        }
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Whichever screen started this one receives RESULT_OK on the way back.
     */
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    /**
     * The back icon routes through onBackPressed, so it sets the same result as the system back
     * key.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.iv_info) {
            showSensorInfo();
        } else if (view.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proximity);
        initViews();

        loadNativeAd();

    }

    /**
     * The shared dialog was shown with this activity as context, so it is dismissed when the
     * activity is destroyed.
     */
    protected void onDestroy() {
        super.onDestroy();
        HardwareInfoDialog.getInstance().dismissDialog();
    }

    /**
     * Stops readings while the screen is not in front; onResume registers again.
     */
    protected void onPause() {
        super.onPause();
        this.sensorManager.unregisterListener(this);
    }

    protected void onResume() {
        super.onResume();
        // Uses the sensor found once in initViews rather than looking it up again on every resume.
        this.sensorManager.registerListener(this, this.sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Only the proximity sensor is registered with this listener, so values[0] is its distance in
     * cm, as Android defines for that sensor type.
     */
    public void onSensorChanged(SensorEvent sensorEvent) {
        float proximityValue = sensorEvent.values[0];
        // The text is updated before the type check, with Locale.US so the decimal sign is always
        // a dot, for example 5.0.
        tvProximityValue.setText(String.format(Locale.US, "%.1f", proximityValue));
        if (sensorEvent.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            Log.e("mProximateValue", "mProximateValue: " + proximityValue);
            // Readings from -4 to 4 inclusive pick ic_proximity_state_4, and anything else picks
            // ic_proximity_state_1. For example, 0.0 gives state_4 and 5.0 gives state_1.
            if (sensorEvent.values[0] >= -4.0f && sensorEvent.values[0] <= 4.0f) {
                ivProximityState.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_proximity_state_4));
            } else {
                ivProximityState.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_proximity_state_1));
            }
        }
    }
}
