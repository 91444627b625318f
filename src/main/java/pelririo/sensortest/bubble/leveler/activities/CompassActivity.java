/*
 * Shows a compass and a tilt view fed by CompassSensor, with a native ad at the bottom. onCreate
 * first checks for both an accelerometer and a magnetic sensor. Only then does it build the views,
 * create the reader with this activity as its listener and request the ad; otherwise it shows a
 * dialog whose OK closes the activity. onStart and onStop start and stop the reader, and its
 * callbacks push azimuth, pitch and roll into the two widgets. A loaded ad passes from loadAd to
 * showNativeAd and populateNativeAdView.
 */
package pelririo.sensortest.bubble.leveler.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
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
import pelririo.sensortest.bubble.leveler.compass.utils.AccelerometerViewWidget;
import pelririo.sensortest.bubble.leveler.compass.utils.CompassViewWidget;
import pelririo.sensortest.bubble.leveler.compass.utils.DirectionFormatter;
import pelririo.sensortest.bubble.leveler.sensor.compass.CompassSensor;
import pelririo.sensortest.bubble.leveler.utils.PelriRioPrefs;
import pelririo.sensortest.bubble.leveler.utils.DeviceUtils;
import pelririo.sensortest.bubble.leveler.utils.HardwareInfoDialog;
import pelririo.sensortest.bubble.leveler.utils.SensorAvailability;

public class CompassActivity extends AppCompatActivity implements CompassSensor.Listener, View.OnClickListener {
    private AccelerometerViewWidget accelerometerView;
    private ImageView backButton;
    private CompassViewWidget compassView;
    private TextView containerView;
    private Context context;
    /**
     * Stays null when either sensor is missing, which is why onStart and onStop check it.
     */
    private CompassSensor sensorReader;

    /**
     * Requests one native ad. The unit id comes from PelriRioPrefs by key, with the bundled string
     * resource passed in alongside.
     */
    private void loadAd() {
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        // Each loaded ad goes to showNativeAd. The failure and click overrides only call super, so
        // a failed load leaves the placeholder text as initViews set it.
        AdLoader adLoader = new AdLoader.Builder(this.context, PelriRioPrefs.getInstance().getString(this.context, "KEY_AD_ID_ADMOB_ADVANCED_NATIVE_COMPASS_ACTIVITY", this.context.getResources().getString(R.string.ADMOB_AD_Native_Advance_UNIT_ID_COMPASS_ACTIVITY))).forNativeAd(nativeAd -> showNativeAd(nativeAd)).withAdListener(new AdListener() {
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
     * Sets context first, because loadAd and showNativeAd read it; the placeholder text is shown
     * only when a network is available.
     */
    private void initViews() {
        this.context = this;
        this.compassView = findViewById(R.id.compass_view);
        this.accelerometerView = findViewById(R.id.accelerometer_view);
        this.backButton = findViewById(R.id.iv_back);
        this.containerView = findViewById(R.id.tv_view_container);
        if (DeviceUtils.isNetworkAvailable(this.context)) {
            this.containerView.setVisibility(View.VISIBLE);
        } else {
            this.containerView.setVisibility(View.GONE);
        }
        this.backButton.setOnClickListener(this);
    }

    /**
     * Does nothing until initViews has set context. removeAllViews makes a later ad replace an
     * earlier one, and the placeholder text is hidden once the ad is in place.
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

    private void showUnsupportedDialog() {
        // Built on this activity, so it shows over the layout that onCreate set without any views
        // wired.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Your device unsupported Accelerometer sensor and Magnetometer");
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // OK is the dialog's only button and finishing is the only way on, since no reader
                // or views were set up.
                CompassActivity.this.finish();
            }
        });
        builder.create().show();
    }

    @Override
    public void onAzimuthChanged(float azimuth) {
        // Only the compass widget receives azimuth-only updates.
        this.compassView.getSensorValue().setAzimuth(azimuth);
    }

    @Override
    public void onOrientationChanged(float azimuth, float pitch, float roll) {
        String sensorValue = ((int) azimuth) + "\u00b0 " + DirectionFormatter.format(azimuth);
        // Both widgets receive the same three angles from each orientation callback.
        this.compassView.getSensorValue().setOrientation(azimuth, pitch, roll);
        this.accelerometerView.getSensorValue().setOrientation(azimuth, pitch, roll);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Calls finish directly, so the setResult in onBackPressed runs only on the system back.
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compass);
        // Both sensors are required; if either check fails, initViews, the reader and loadAd are
        // all skipped.
        if (SensorAvailability.getInstance().hasAccelerometer(this) && SensorAvailability.getInstance().hasMagneticSensor(this)) {
            initViews();
            this.sensorReader = new CompassSensor(this.context);
            this.sensorReader.setListener(this);
            loadAd();
            return;
        }
        showUnsupportedDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HardwareInfoDialog.getInstance().dismissDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The null check covers the unsupported path, where onCreate returned without creating a
        // reader.
        CompassSensor reader = this.sensorReader;
        if (reader != null) {
            reader.start();
        }
    }

    @Override
    public void onStop() {
        CompassSensor reader = this.sensorReader;
        if (reader != null) {
            // The reader stops before super.onStop, the reverse of onStart, where it starts after
            // super.onStart.
            reader.stop();
        }
        super.onStop();
    }
}
