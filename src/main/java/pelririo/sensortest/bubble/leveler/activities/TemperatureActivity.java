/*
 * Shows ambient temperature on a thermometer view and as text, shows relative humidity as text,
 * and loads a native ad into a bottom slot. initViews binds the views and looks up the sensor
 * manager. onResume registers this activity as listener for the temperature and humidity sensors,
 * and onPause unregisters it. onSensorChanged routes each event by sensor type to the matching
 * view. The sensor field, read by the info button through logSensorInfo, first holds the humidity
 * sensor from initViews and is replaced by the temperature sensor on each onResume.
 */
package pelririo.sensortest.bubble.leveler.activities;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import pelririo.sensortest.bubble.leveler.utils.PelriRioPrefs;
import pelririo.sensortest.bubble.leveler.utils.ThermometerTempView;

/**
 * Acts as its own sensor listener and as the click listener for the back and info icons.
 */
public class TemperatureActivity
        extends AppCompatActivity
        implements SensorEventListener,
        View.OnClickListener {
    private ImageView infoButton;
    private ImageView backButton;
    private SensorManager sensorManager;
    private ThermometerTempView thermometer;
    private TextView temperatureText;
    private TextView humidityText;
    private Context context;
    private TextView containerView;
    /**
     * Sensor whose details the info button shows; null when the device has none of the type last
     * looked up.
     */
    private Sensor sensor;

    /**
     * Requests one native ad with video muted at start. The unit id comes from PelriRioPrefs under
     * this key, with the string resource passed as its last argument, and a loaded ad goes to
     * showNativeAd.
     */
    private void loadNativeAd() {
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        new AdLoader.Builder(TemperatureActivity.this.context, PelriRioPrefs.getInstance().getString(TemperatureActivity.this.context, "KEY_AD_ID_ADMOB_ADVANCED_NATIVE_TEMPERATURE_ACTIVITY", TemperatureActivity.this.context.getResources().getString(R.string.ADMOB_AD_Native_Advance_UNIT_ID_TEMPERATURE_ACTIVITY))).forNativeAd(nativeAd -> TemperatureActivity.this.showNativeAd(nativeAd)).withAdListener(new AdListener(){

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }
        }).withNativeAdOptions(adOptions).build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Must run after setContentView. onResume, which runs after onCreate, relies on the
     * sensorManager set here.
     */
    private void initViews() {
        context = this;
        this.thermometer = (ThermometerTempView) this.findViewById(R.id.thermometer);
        this.temperatureText = (TextView) this.findViewById(R.id.temperatureValueText);
        this.humidityText = (TextView) this.findViewById(R.id.ambientHumidityValueText);
        this.backButton = (ImageView) this.findViewById(R.id.iv_back);
        containerView = (TextView) findViewById(R.id.tv_view_container);

        if (DeviceUtils.isNetworkAvailable(context)) {
            containerView.setVisibility(View.VISIBLE);
        } else {
            containerView.setVisibility(View.GONE);
        }

        // If no manager is returned, sensor stays null here.
        this.sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
        if (this.sensorManager != null) {
            this.sensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY);
        }
        this.infoButton = (ImageView) this.findViewById(R.id.iv_info);
        // Looked up a second time; both lookups use the same id.
        this.backButton = (ImageView) this.findViewById(R.id.iv_back);
        this.infoButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
    }

    /**
     * Swaps the placeholder text for the filled ad view; a later ad replaces the earlier one.
     */
    private void showNativeAd(NativeAd unifiedNativeAd) {
        if (this.context != null) {
            FrameLayout frameLayout = TemperatureActivity.this.findViewById(R.id.fl_adplaceholder);
            NativeAdView adView = (NativeAdView)TemperatureActivity.this.getLayoutInflater().inflate(R.layout.ad_native_bottom, null);
            populateNativeAdView(unifiedNativeAd, adView);
            frameLayout.removeAllViews();
            frameLayout.addView(adView);
            this.containerView.setVisibility(View.GONE);
            frameLayout.setVisibility(View.VISIBLE);
        }
    }

    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        ((TextView)adView.getHeadlineView()).setText(nativeAd.getHeadline());
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView)adView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button)adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getIcon() != null) {
            ((ImageView)adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        } else {
            adView.getIconView().setVisibility(View.GONE);
        }
        adView.setNativeAd(nativeAd);
    }

    /**
     * Opens a dialog with the sensor's name, vendor, version, power, maximum range and resolution,
     * each turned into a string. When sensor is null the tap does nothing.
     */
    private void logSensorInfo() {
        if (this.sensor != null) {
            HardwareInfoDialog.getInstance().show(this.context, this.sensor.getName(), this.sensor.getVendor(), String.valueOf(this.sensor.getVersion()), String.valueOf(this.sensor.getPower()), String.valueOf(this.sensor.getMaximumRange()), String.valueOf(this.sensor.getResolution()));
        }
    }

    /**
     * Accuracy changes are ignored; each reading is shown as it arrives.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onBackPressed() {
        this.setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Both icons share this handler, so it dispatches on view id.
        if (view.getId() == R.id.iv_info) {
            this.logSensorInfo();
        } else if (view.getId() == R.id.iv_back) {
            this.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_temperature);
        this.initViews();
        loadNativeAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the shared info dialog, which was shown with this activity as its context.
        HardwareInfoDialog.getInstance().dismissDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters this listener from every sensor it was registered for, so no readings arrive
        // while paused.
        this.sensorManager.unregisterListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Looked up on each resume, so from here on the info button reports the temperature
        // sensor.
        this.sensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
        if (this.sensor != null) {
            // SENSOR_DELAY_NORMAL is the slowest standard rate, which is enough for a display.
            this.sensorManager.registerListener(this, this.sensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            Toast.makeText(this, "No temperature sensor found!", Toast.LENGTH_LONG).show();
        }
        // Registered separately with the same listener; onSensorChanged tells the two apart by
        // type.
        Sensor sensorHumidity = this.sensorManager.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY);
        if (sensorHumidity != null) {
            this.sensorManager.registerListener(this, sensorHumidity, SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            Toast.makeText(this, "No humidity sensor found!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // values[0] holds degrees Celsius for ambient temperature and percent for relative
        // humidity.
        if (event.sensor.getType() == Sensor.TYPE_AMBIENT_TEMPERATURE) {
            float currentValue = event.values[0];
            // Locale.US fixes the dot separator, so 21.456 shows as 21.5.
            this.temperatureText.setText(String.format(Locale.US, "%.1f", currentValue));
            this.thermometer.setCurrentTemp_VAL(currentValue);
        } else if (event.sensor.getType() == Sensor.TYPE_RELATIVE_HUMIDITY) {
            float humidity = event.values[0];
            this.humidityText.setText(String.format(Locale.US, "%.1f", humidity));
        }
    }
}
