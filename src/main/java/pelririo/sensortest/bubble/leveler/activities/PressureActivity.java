/*
 * Shows live barometric pressure from the device's pressure sensor as text and on a PressureGauge,
 * with a native ad at the bottom of the screen. onCreate inflates the layout and runs initViews,
 * which binds the views and fetches the SensorManager, before loadNativeAd starts an ad request.
 * When an ad arrives, showNativeAd swaps it into the placeholder. The listener is registered in
 * onResume and removed in onPause, so readings only arrive while the screen is in front. Each
 * reading updates the text on the UI thread and starts a background thread that keeps setting the
 * gauge, and readingCount tells older threads to stop.
 */
package pelririo.sensortest.bubble.leveler.activities;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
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

import java.util.Locale;

import pelririo.sensortest.bubble.leveler.R;
import pelririo.sensortest.bubble.leveler.utils.DeviceUtils;
import pelririo.sensortest.bubble.leveler.utils.HardwareInfoDialog;
import pelririo.sensortest.bubble.leveler.utils.PressureGauge;
import pelririo.sensortest.bubble.leveler.utils.PelriRioPrefs;

/**
 * The activity is its own sensor listener and click listener, so both registerListener and
 * setOnClickListener receive this.
 */
public class PressureActivity extends AppCompatActivity implements SensorEventListener, View.OnClickListener {
    /**
     * Set to this in initViews. The ad loader and the info dialog use it, and showNativeAd checks
     * it for null before touching views.
     */
    private Context context;
    private PressureGauge gauge;
    private ImageView ivBack;
    private ImageView ivInfo;
    private Sensor sensor;
    private SensorManager sensorManager;
    /**
     * Shown only when a network was available at creation, and hidden again by showNativeAd once
     * an ad is displayed.
     */
    private TextView tvViewContainer;
    private TextView pressureValue;
    /**
     * Counts the readings; written on the UI thread and read by the gauge threads.
     */
    private volatile int readingCount;

    /**
     * Requests one native ad. The unit id comes from PelriRioPrefs under the pressure-screen key,
     * or from the string resource when nothing is stored. It reads context, so initViews must have
     * run first.
     */
    private void loadNativeAd() {
        VideoOptions mVideoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        NativeAdOptions mNativeOptions = new NativeAdOptions.Builder()
                .setVideoOptions(mVideoOptions)
                .build();

        // The native-ad callback hands the loaded ad to showNativeAd. Both listener overrides only
        // call the defaults, so a failed load leaves the placeholder as it was.
        new AdLoader.Builder(context, PelriRioPrefs.getInstance().getString(context, "KEY_AD_ID_ADMOB_ADVANCED_NATIVE_PRESSURE_ACTIVITY", context.getResources().getString(R.string.ADMOB_AD_Native_Advance_UNIT_ID_PRESSURE_ACTIVITY)))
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
        gauge = findViewById(R.id.gauge1);
        pressureValue = findViewById(R.id.pressureValue);
        ivBack = findViewById(R.id.iv_back);

        // Kept for onResume and onPause, which register and unregister this listener on it.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        ivInfo = findViewById(R.id.iv_info);

        ivBack = findViewById(R.id.iv_back);


        tvViewContainer = findViewById(R.id.tv_view_container);

        // Connectivity is checked only once, here. Later network changes do not update the
        // container.
        if (DeviceUtils.isNetworkAvailable(context)) {
            tvViewContainer.setVisibility(View.VISIBLE);
        } else {
            tvViewContainer.setVisibility(View.GONE);
        }

        ivInfo.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    /**
     * Runs when an ad loads. It inflates the bottom-ad layout, fills it through populateAdView,
     * and makes it the only child of the placeholder.
     */
    private void showNativeAd(NativeAd nativeAd) {
        if (context != null) {
            // Display the ad.
            FrameLayout frameLayout =
                    findViewById(R.id.fl_adplaceholder);
            NativeAdView adView = (NativeAdView) getLayoutInflater()
                    .inflate(R.layout.ad_native_bottom, null);
            populateAdView(nativeAd, adView);
            // Clearing first means a second ad replaces the first instead of stacking under it.
            frameLayout.removeAllViews();
            frameLayout.addView(adView);
            tvViewContainer.setVisibility(View.GONE);
            frameLayout.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Each asset view is registered with the NativeAdView before it is filled. A missing body or
     * call-to-action is made INVISIBLE so it keeps its space, while a missing icon is GONE and
     * gives its space up.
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


        // Attached last, after every asset view has been registered and filled.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Passes the sensor's numeric properties to the dialog as strings. It does nothing while
     * sensor is null, which is the case before the first onResume or on a device with no pressure
     * sensor.
     */
    private void showSensorInfo() {
        if (sensor != null) {
            HardwareInfoDialog.getInstance().show(context, sensor.getName(), sensor.getVendor(),
                    String.valueOf(sensor.getVersion()), String.valueOf(sensor.getPower()),
                    String.valueOf(sensor.getMaximumRange()), String.valueOf(sensor.getResolution()));
        }
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void onBackPressed() {
        // RESULT_OK is returned to whichever screen started this one.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    /**
     * The back icon goes through onBackPressed, so it returns the same RESULT_OK as the system
     * back key.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.iv_info) {
            showSensorInfo();
        } else if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pressure);
        initViews();
        loadNativeAd();
    }

    /**
     * The shared HardwareInfoDialog was shown with this activity as context, so it is dismissed as
     * the activity is destroyed.
     */
    protected void onDestroy() {
        super.onDestroy();
        HardwareInfoDialog.getInstance().dismissDialog();
    }

    /**
     * Stops readings while the screen is hidden. onResume looks up the sensor and registers again.
     */
    protected void onPause() {
        super.onPause();
        this.sensorManager.unregisterListener(this);
    }

    protected void onResume() {
        super.onResume();
        // A null result leaves the screen without readings.
        this.sensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
        if (this.sensor != null) {
            // SENSOR_DELAY_NORMAL is the slowest of the named delivery rates.
            this.sensorManager.registerListener(this, this.sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * Only pressure events are handled. values[0] is the air pressure in hPa, as Android defines
     * for this sensor type.
     */
    public void onSensorChanged(SensorEvent event) {
        final float pressure;
        if (event.sensor.getType() == Sensor.TYPE_PRESSURE) {
            pressure = event.values[0];
            float mAltitude = SensorManager.getAltitude(1013.25f, pressure);
            // Locale.US keeps a dot as the decimal sign. For example, 1013.254 hPa is shown as
            // 1013.3.
            pressureValue.setText(String.format(Locale.US, "%.1f", pressure));

            // Every event starts its own thread with one posted Runnable, which ends once a newer
            // reading arrives.
            final int reading = ++readingCount;
            // A new HandlerThread is started for every event, so several can exist briefly until
            // older loops see the newer readingCount.
            HandlerThread handlerThread = new HandlerThread("Gauge3DemoThread");
            handlerThread.start();
            Handler customPressureHandler = new Handler(handlerThread.getLooper());
            // The Runnable captures the final pressure and reading values as they were when it was
            // posted.
            customPressureHandler.post(new Runnable() {
                public void run() {
                    // About 60 passes of 100 ms each, roughly six seconds, and each pass sets the
                    // gauge to the same captured reading until a newer one arrives. Rounding in
                    // the 0.1 float step can change the count by one.
                    for (float i = 0.0f; i <= 6.0f && reading == readingCount; i = (float) (i + 0.1d)) {
                        Math.atan((double) i);
                        // Formatting with Locale.US and parsing back rounds the value to one
                        // decimal in any device locale. For example, 1013.254f becomes "1013.3"
                        // and then 1013.3f, which matches the text view.
                        gauge.setValue(Float.parseFloat(String.format(Locale.US, "%.1f",
                                pressure)));
                        try {
                            // Spaces the passes 100 ms apart. An interrupt only prints its trace,
                            // and the loop goes on.
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            // Let the thread end once the posted animation has run.
            handlerThread.quitSafely();
        }
    }
}
