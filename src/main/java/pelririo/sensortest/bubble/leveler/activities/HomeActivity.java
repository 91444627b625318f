/*
 * Runs the home screen of a sensor tool launcher. It builds a grid of tool tiles, marks each tile
 * by whether the device reports the sensor it needs, and on a click either opens the tool screen
 * directly or first shows a full-screen interstitial ad. onCreate runs initViews first, because
 * initViews sets the shared activity field, initializes Mobile Ads and fills the grid, and both ad
 * loaders read their unit ids through that field. Interstitial tiles set a pending flag, and the
 * ad's dismissal callback later opens the pending tool, drops the spent ad and loads the next one.
 * Every tool is started with request code 101 so that onActivityResult can show a loaded
 * interstitial when the user comes back.
 */
package pelririo.sensortest.bubble.leveler.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;

import app.sensor.tools.home.adapter.AppInfoAdapter;
import app.info.AppInfo;

import java.util.ArrayList;

import pelririo.sensortest.bubble.leveler.R;
import pelririo.sensortest.bubble.leveler.utils.DeviceUtils;
import pelririo.sensortest.bubble.leveler.utils.MyApplication;
import pelririo.sensortest.bubble.leveler.utils.SensorAvailability;
import pelririo.sensortest.bubble.leveler.utils.PelriRioPrefs;

/**
 * Registered with the adapter as its click listener, so every tile tap arrives in onItemClick,
 * which routes on the tile label.
 */
public class HomeActivity extends AppCompatActivity implements AppInfoAdapter.OnItemClickListener {

    /**
     * Set to this in initViews and used as the context for intents, prefs, toasts and sensor
     * checks, so it must be assigned before either ad loader runs.
     */
    private Activity activity;

    private RecyclerView recyclerView;
    private AppInfoAdapter adapter;
    /**
     * Placeholder view that is visible only on tablets until a native ad arrives, after which
     * showNativeAd hides it in favour of the ad frame.
     */
    private TextView viewContainer;

    /**
     * Tile list built by populateItems and handed to the adapter; its order is the grid order.
     */
    ArrayList<AppInfo> items;
    /**
     * Holds a loaded interstitial, or null when none is ready. A null here makes
     * showInterstitialAd return false, so clicked tools open at once.
     */
    private com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd;
    /**
     * One flag per tool that waits behind an interstitial. A flag is set just before the ad is
     * shown and read back in the dismissal callback to decide which screen to open.
     */
    private boolean bubbleLevelerPending, calibratedGyroscopePending, counterPending, angleMeterPending, flashPending, stopWatchPending,pendulumPending;


    /**
     * Requests one interstitial and stores it on success. The dismissal callback installed here
     * reloads the ad, so after the first load a new ad is fetched each time one is closed or fails
     * to show.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // The unit id is read from PelriRioPrefs under this key, with the string resource passed
        // as the default value.
        com.google.android.gms.ads.interstitial.InterstitialAd.load(HomeActivity.this, PelriRioPrefs.getInstance().getString(activity, "KEY_AD_ID_ADMOB_INTERSTITIAL_HOME", getResources().getString(R.string.ADMOB_INTERSTITIAL_AD_HOME_ACTIVITY_UNIT_ID)), adRequest,
                new com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Leaving the field null makes later clicks skip the ad path entirely
                        // until another load succeeds.
                        Log.i("TAG", loadAdError.getMessage());
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                        // The callback parameter shadows the field, hence the explicit
                        // HomeActivity.this qualifier.
                        HomeActivity.this.interstitialAd = interstitialAd;
                        Log.i("TAG", "onAdLoaded");
                        // This callback carries the deferred navigation: the tool screen is opened
                        // here, after the ad closes, not in onItemClick.
                        HomeActivity.this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.i("onAdDismiss", "onAdDismissedFullScreenContent called");
                                // Each flag is tested and cleared on its own; a click sets just
                                // one flag, so normally one tool starts. A dismissal with no flag
                                // set, as after onActivityResult, opens nothing.
                                if (bubbleLevelerPending) {
                                    bubbleLevelerPending = false;
                                    startActivityForResult(new Intent(activity, BubbleLevelerActivity.class), 101);
                                }

                                if (calibratedGyroscopePending) {
                                    calibratedGyroscopePending = false;
                                    startActivityForResult(new Intent(activity, CalibratedGyroscopeActivity.class), 101);
                                }

                                if (counterPending) {
                                    counterPending = false;
                                    startActivityForResult(new Intent(activity, CounterActivity.class), 101);
                                }

                                if (angleMeterPending) {
                                    angleMeterPending = false;
                                    startActivityForResult(new Intent(activity, AngleMeterActivity.class), 101);
                                }

                                if (flashPending) {
                                    flashPending = false;
                                    startActivityForResult(new Intent(activity, FlashActivity.class), 101);
                                }

                                if (stopWatchPending) {
                                    stopWatchPending = false;
                                    startActivityForResult(new Intent(activity, StopWatchActivity.class), 101);
                                }

                                if (pendulumPending) {
                                    pendulumPending = false;
                                    startActivityForResult(new Intent(activity, PendulumActivity.class), 101);
                                }

                                // The shown ad cannot show again: until the next ad has loaded,
                                // clicks open their tools directly.
                                HomeActivity.this.interstitialAd = null;
                                // Starts fetching a replacement right away so the next click that
                                // uses the ad path has an ad to show.
                                loadInterstitialAd();
                                // Pairs with setShowOnStart(false) in showInterstitialAd and
                                // onActivityResult.
                                if (MyApplication.getAppOpenManager() != null) {
                                    MyApplication.getAppOpenManager().setShowOnStart(true);
                                }
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                // Called when fullscreen content failed to show: the pending tool
                                // opens as after a dismissal.
                                super.onAdFailedToShowFullScreenContent(adError);
                                // Reuses the dismissal logic so a failed show still clears the
                                // flag, opens the tool, reloads and restores app-open ads.
                                onAdDismissedFullScreenContent();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }
                });
    }

    /**
     * Loads one native ad for the home screen placeholder, with video ads starting muted.
     */
    private void loadNativeAd() {
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        com.google.android.gms.ads.nativead.NativeAdOptions adOptions = new com.google.android.gms.ads.nativead.NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        // As with the interstitial, the unit id comes from PelriRioPrefs with the string resource
        // as fallback.
        AdLoader.Builder builder = new AdLoader.Builder(activity, PelriRioPrefs.getInstance().getString(activity, "KEY_AD_ID_ADMOB_ADVANCED_NATIVE_HOME_ACTIVITY", getResources().getString(R.string.ADMOB_AD_Native_Advance_UNIT_ID_HOME_ACTIVITY)));
        // On success the ad goes to showNativeAd. The listener overrides only call super, so a
        // failed load leaves the placeholder layout as it was.
        AdLoader adLoader = builder.forNativeAd(this::showNativeAd)
                .withAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        super.onAdFailedToLoad(adError);
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                    }
                }).withNativeAdOptions(adOptions).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Builds the 17 tiles in display order. The third AppInfo argument is true when the
     * SensorAvailability check for that tool passes, and true outright for tools with no sensor
     * check. The label strings must match the case labels in onItemClick, or a tap on that tile
     * does nothing.
     */
    private void populateItems() {
        items = new ArrayList<>();

        // Each sensor-backed tile repeats this pattern: same label and drawable, with only the
        // flag depending on the check.
        if (SensorAvailability.getInstance().hasAccelerometer(activity))
            items.add(new AppInfo("Bubble Level", ContextCompat.getDrawable(activity, R.drawable.selector_bubble_leveler), true));
        else
            items.add(new AppInfo("Bubble Level", ContextCompat.getDrawable(activity, R.drawable.selector_bubble_leveler), false));

        // Ruler, Flash Light, Stop Watch, Counter, Sound and Rate Us are always flagged true
        // because no sensor is checked for them.
        items.add(new AppInfo("Ruler", ContextCompat.getDrawable(activity, R.drawable.selector_ruler), true));

        if (SensorAvailability.getInstance().hasGravitySensor(activity))
            items.add(new AppInfo("Plumb Line", ContextCompat.getDrawable(activity, R.drawable.selector_plumbline), true));
        else
            items.add(new AppInfo("Plumb Line", ContextCompat.getDrawable(activity, R.drawable.selector_plumbline), false));

        if (SensorAvailability.getInstance().hasRotationVector(activity))
            items.add(new AppInfo("Angle Meter", ContextCompat.getDrawable(activity, R.drawable.selector_angle_meter), true));
        else
            items.add(new AppInfo("Angle Meter", ContextCompat.getDrawable(activity, R.drawable.selector_angle_meter), false));

        // Compass needs two sensors, so the flag is true only when both the accelerometer and the
        // magnetic sensor are present.
        if (SensorAvailability.getInstance().hasAccelerometer(activity) && SensorAvailability.getInstance().hasMagneticSensor(activity))
            items.add(new AppInfo("Compass", ContextCompat.getDrawable(activity, R.drawable.selector_compass), true));
        else
            items.add(new AppInfo("Compass", ContextCompat.getDrawable(activity, R.drawable.selector_compass), false));

        if (SensorAvailability.getInstance().hasAccelerometer(activity))
            items.add(new AppInfo("Accelerometer", ContextCompat.getDrawable(activity, R.drawable.selector_accelerometer), true));
        else
            items.add(new AppInfo("Accelerometer", ContextCompat.getDrawable(activity, R.drawable.selector_accelerometer), false));

        if (SensorAvailability.getInstance().hasGyroscope(activity))
            items.add(new AppInfo("Gyroscope", ContextCompat.getDrawable(activity, R.drawable.selector_gyroscope), true));
        else
            items.add(new AppInfo("Gyroscope", ContextCompat.getDrawable(activity, R.drawable.selector_gyroscope), false));

        items.add(new AppInfo("Flash Light", ContextCompat.getDrawable(activity, R.drawable.selector_flash_light), true));

        if (SensorAvailability.getInstance().hasMagneticSensor(activity))
            items.add(new AppInfo("Magnet", ContextCompat.getDrawable(activity, R.drawable.selector_magnet), true));
        else
            items.add(new AppInfo("Magnet", ContextCompat.getDrawable(activity, R.drawable.selector_magnet), false));

        items.add(new AppInfo("Stop Watch", ContextCompat.getDrawable(activity, R.drawable.selector_stop_watch), true));

        if (SensorAvailability.getInstance().hasProximitySensor(activity))
            items.add(new AppInfo("Proximity", ContextCompat.getDrawable(activity, R.drawable.selector_proximity), true));
        else
            items.add(new AppInfo("Proximity", ContextCompat.getDrawable(activity, R.drawable.selector_proximity), false));

        if (SensorAvailability.getInstance().hasLightSensor(activity))
            items.add(new AppInfo("Light", ContextCompat.getDrawable(activity, R.drawable.selector_light), true));
        else
            items.add(new AppInfo("Light", ContextCompat.getDrawable(activity, R.drawable.selector_light), false));

        items.add(new AppInfo("Counter", ContextCompat.getDrawable(activity, R.drawable.selector_counter), true));
        items.add(new AppInfo("Sound", ContextCompat.getDrawable(activity, R.drawable.selector_sound), true));

        if (SensorAvailability.getInstance().hasPressureSensor(activity))
            items.add(new AppInfo("Pressure", ContextCompat.getDrawable(activity, R.drawable.selector_presssure), true));
        else
            items.add(new AppInfo("Pressure", ContextCompat.getDrawable(activity, R.drawable.selector_presssure), false));

        if (SensorAvailability.getInstance().hasAmbientTemperatureSensor(activity))
            items.add(new AppInfo("Temperature", ContextCompat.getDrawable(activity, R.drawable.selector_temperature), true));
        else
            items.add(new AppInfo("Temperature", ContextCompat.getDrawable(activity, R.drawable.selector_temperature), false));

        // Last tile; its click opens the Play Store listing, not a tool screen.
        items.add(new AppInfo("Rate Us", ContextCompat.getDrawable(activity, R.drawable.selector_rate_us), true));
    }

    /**
     * Lays the tiles out three per row; with 17 tiles that gives five full rows and a last row of
     * two.
     */
    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setHasFixedSize(true);
        // The activity is passed twice, once as context and once as the OnItemClickListener that
        // receives taps.
        adapter = new AppInfoAdapter(this, items, this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Must run before populateItems and the ad loaders, since it assigns the activity field that
     * they all read.
     */
    private void initViews() {
        activity = this;
        // Initializes the Mobile Ads SDK before onCreate issues the native and interstitial
        // requests.
        MobileAds.initialize(this);

        recyclerView = findViewById(R.id.recycler_view);
        viewContainer = findViewById(R.id.tv_view_container);

        // On phones the placeholder is removed from layout (GONE); on tablets it shows until a
        // native ad replaces it.
        viewContainer.setVisibility(DeviceUtils.isTablet(activity) ? View.VISIBLE : View.GONE);

        populateItems();

        setupRecyclerView();
    }

    /**
     * Places a loaded native ad in the fl_adplaceholder frame and switches visibility from the
     * tablet placeholder to the ad.
     */
    private void showNativeAd(com.google.android.gms.ads.nativead.NativeAd nativeAd) {
        if (activity != null) {
            FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);
            // Inflated with no parent because the view is attached by hand to the frame below.
            @SuppressLint("InflateParams") NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_native_home, null);

            populateNativeAdView(nativeAd, adView);

            // Clearing the frame first means a later ad replaces the earlier one instead of
            // stacking beside it.
            frameLayout.removeAllViews();
            frameLayout.addView(adView);

            // The placeholder and the ad are shown one at a time: once an ad is in, the
            // placeholder is hidden on every device.
            viewContainer.setVisibility(View.GONE);
            frameLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the layout's views to the ad's asset slots, fills them from the ad, then registers the
     * ad with the view.
     */
    private void populateNativeAdView(com.google.android.gms.ads.nativead.NativeAd nativeAd, NativeAdView adView) {
        // The view lookups by id assume the ad_native_home layout contains these four ids with
        // TextView, TextView, Button and ImageView types, as the casts below require.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // A missing body uses INVISIBLE, not GONE, so its space in the layout is kept and the
        // other assets stay in place.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        // The call-to-action button follows the same rule: hidden but still taking space when the
        // ad has no text for it.
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        // The icon, unlike body and button, is set to GONE when absent, so its space collapses.
        if (nativeAd.getIcon() != null) {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        } else {
            adView.getIconView().setVisibility(View.GONE);
        }

        // Called after every asset view is bound and filled, so the ad is attached to a fully
        // populated view.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Opens this app's Play Store page using the package name; if no app can handle the view
     * intent, a short toast is shown.
     */
    private void openPlayStore() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        } catch (ActivityNotFoundException ignored) {
            Toast.makeText(activity, "App not found!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true when an interstitial was handed to show, meaning the caller's pending flag
     * stays set and the tool opens later from the dismissal callback. Returns false when no ad is
     * loaded, and the caller must clear its flag and start the tool itself.
     */
    private boolean showInterstitialAd() {
        if (interstitialAd != null) {
            if (MyApplication.getAppOpenManager() != null) {
                // App-open ads are switched off while the interstitial is up; the dismissal
                // callback switches them back on.
                MyApplication.getAppOpenManager().setShowOnStart(false);
            }
            interstitialAd.show(activity);
            return true;
        } else return false;
    }

    /**
     * Runs when a tool screen started with request code 101 returns. The ad is shown only if that
     * screen finished with RESULT_OK and an interstitial is loaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Show the interstitial when coming back from a tool screen
        if (requestCode == 101 && resultCode == RESULT_OK && interstitialAd != null) {
            if (MyApplication.getAppOpenManager() != null) {
                // No pending flag is set on this path, so the dismissal callback opens no tool and
                // just reloads and restores app-open ads.
                MyApplication.getAppOpenManager().setShowOnStart(false);
            }
            interstitialAd.show(activity);
        }
    }

    /**
     * Order matters: layout first so initViews can find its views, then initViews, then the two ad
     * loads that depend on the activity field.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        initViews();

        loadNativeAd();
        loadInterstitialAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Routes a tile tap by its label alone; the position argument is not read. A label with no
     * matching case falls through the switch and nothing happens.
     */
    @Override
    public void onItemClick(int position, AppInfo appInfo) {
        switch (appInfo.getName()) {
            // Ruler and Sound open directly, with no sensor check and no interstitial.
            case "Ruler":
                startActivityForResult(new Intent(activity, RulerActivity.class), 101);
                break;
            case "Plumb Line":
                // Interstitial pattern used by seven tiles: set the flag, try to show the ad, and
                // if none was shown clear the flag and open the tool at once. Clearing the flag
                // matters, because a flag left set would make the next ad dismissal open this tool
                // as well.
                pendulumPending = true;
                if (!showInterstitialAd()) {
                    pendulumPending = false;
                    startActivityForResult(new Intent(activity, PendulumActivity.class), 101);
                }
                break;
            case "Compass":
                // Sensor-gated tiles re-check availability at click time and show a long toast in
                // place of opening the tool when the check fails.
                if (SensorAvailability.getInstance().hasAccelerometer(activity) && SensorAvailability.getInstance().hasMagneticSensor(activity)) {
                    startActivityForResult(new Intent(activity, CompassActivity.class), 101);
                } else
                    Toast.makeText(this, "No sensor found!", Toast.LENGTH_LONG).show();
                break;
            case "Accelerometer":
                if (SensorAvailability.getInstance().hasAccelerometer(activity)) {
                    startActivityForResult(new Intent(activity, AccelerometerSensorActivity.class), 101);
                } else
                    Toast.makeText(this, "No accelerometer sensor found!", Toast.LENGTH_LONG).show();
                break;
            case "Gyroscope":
                // Gyroscope combines both gates: the sensor check comes first, and only then the
                // interstitial pattern.
                if (SensorAvailability.getInstance().hasGyroscope(activity)) {
                    calibratedGyroscopePending = true;
                    if (!showInterstitialAd()) {
                        calibratedGyroscopePending = false;

                        startActivityForResult(new Intent(activity, CalibratedGyroscopeActivity.class), 101);
                    }
                } else
                    Toast.makeText(this, "No gyroscope sensor found!", Toast.LENGTH_LONG).show();
                break;
            case "Counter":
                counterPending = true;
                if (!showInterstitialAd()) {
                    counterPending = false;
                    startActivityForResult(new Intent(activity, CounterActivity.class), 101);
                }
                break;
            case "Pressure":
                if (SensorAvailability.getInstance().hasPressureSensor(activity)) {
                    startActivityForResult(new Intent(activity, PressureActivity.class), 101);
                } else
                    Toast.makeText(this, "No pressure sensor found!", Toast.LENGTH_LONG).show();
                break;
            case "Angle Meter":
                angleMeterPending = true;
                if (!showInterstitialAd()) {
                    angleMeterPending = false;
                    startActivityForResult(new Intent(activity, AngleMeterActivity.class), 101);
                }
                break;
            case "Temperature":
                if (SensorAvailability.getInstance().hasAmbientTemperatureSensor(activity)) {
                    startActivityForResult(new Intent(activity, TemperatureActivity.class), 101);
                } else
                    Toast.makeText(this, "No temperature sensor found!", Toast.LENGTH_LONG).show();
                break;
            case "Bubble Level":
                // Bubble Level is gated on the accelerometer, the same check populateItems uses
                // for its flag, and then follows the interstitial pattern.
                if (SensorAvailability.getInstance().hasAccelerometer(activity)) {
                    bubbleLevelerPending = true;
                    if (!showInterstitialAd()) {
                        bubbleLevelerPending = false;

                        startActivityForResult(new Intent(activity, BubbleLevelerActivity.class), 101);
                    }

                } else
                    Toast.makeText(this, "No orientation sensor found!", Toast.LENGTH_LONG).show();
                break;
            case "Rate Us":
                // Rate Us leaves the app and is not started with request code 101, so returning
                // from it never triggers the interstitial in onActivityResult.
                openPlayStore();
                break;
            case "Magnet":
                if (SensorAvailability.getInstance().hasMagneticSensor(activity)) {
                    startActivityForResult(new Intent(activity, MagnetActivity.class), 101);
                } else
                    Toast.makeText(this, "No magnet sensor found!", Toast.LENGTH_LONG).show();
                break;
            case "Light":
                if (SensorAvailability.getInstance().hasLightSensor(activity)) {
                    startActivityForResult(new Intent(activity, LightActivity.class), 101);
                } else
                    Toast.makeText(this, "No light sensor found!", Toast.LENGTH_LONG).show();
                break;
            case "Flash Light":
                // Flash Light has no sensor gate here and goes straight to the interstitial
                // pattern.
                flashPending = true;
                if (!showInterstitialAd()) {
                    flashPending = false;
                    startActivityForResult(new Intent(activity, FlashActivity.class), 101);
                }
                break;
            case "Proximity":
                if (SensorAvailability.getInstance().hasProximitySensor(activity)) {
                    startActivityForResult(new Intent(activity, ProximityActivity.class), 101);
                } else
                    Toast.makeText(this, "No proximity sensor found!", Toast.LENGTH_LONG).show();
                break;
            case "Stop Watch":
                // Stop Watch also takes the interstitial pattern with no sensor check.
                stopWatchPending = true;
                if (!showInterstitialAd()) {
                    stopWatchPending = false;
                    startActivityForResult(new Intent(activity, StopWatchActivity.class), 101);
                }
                break;
            case "Sound":
                // Sound, like Ruler, opens directly; its return can still show an interstitial
                // through onActivityResult.
                startActivityForResult(new Intent(activity, SoundActivity.class), 101);
                break;
        }
    }
}
