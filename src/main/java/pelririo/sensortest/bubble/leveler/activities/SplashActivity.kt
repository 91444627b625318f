/*
 * Runs the splash screen: it plays the logo animation, copies ad unit ids from Firebase Remote
 * Config into PelriRioPrefs, and then leaves for the privacy or home screen. onCreate drives the
 * order: Remote Config is set up first, because every later use dereferences remoteConfig with !!,
 * and the stored ids are then read by applyAdMobAppId and loadInterstitialAd. Navigation has three
 * entry points that all end in navigateNext: the delayed task posted by scheduleNavigation, the
 * dismiss or show-failure callback of the splash interstitial, and onAction, which exists because
 * this activity registers itself with the app open manager as its ActionListener.
 */
package pelririo.sensortest.bubble.leveler.activities

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Animatable2
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import pelririo.sensortest.bubble.leveler.R
import pelririo.sensortest.bubble.leveler.utils.ActionListener
import pelririo.sensortest.bubble.leveler.utils.AppOpenManager
import pelririo.sensortest.bubble.leveler.utils.DeviceUtils
import pelririo.sensortest.bubble.leveler.utils.MyApplication
import pelririo.sensortest.bubble.leveler.utils.PelriRioPrefs

/**
 * The suppression covers the deprecated no-argument Handler constructor, the systemUiVisibility
 * flags and getInstallerPackageName used in this class.
 */
@Suppress("DEPRECATION")
class SplashActivity : AppCompatActivity(), ActionListener {

    /**
     * Holds the splash interstitial only between a successful load and the moment it shows; it
     * stays null when loading failed, is still running or never started, and
     * showInterstitialOrNavigate treats null as "navigate now".
     */
    private var interstitialAd: InterstitialAd? = null
    /**
     * Set in initRemoteConfig, which onCreate calls before saveAdIdsFromRemoteConfig and
     * fetchRemoteConfigIfOnline, both of which use it with !!.
     */
    private var remoteConfig: FirebaseRemoteConfig? = null
    private var animationImage: ImageView? = null
    /**
     * Shared by scheduleNavigation and onDestroy; the only work posted to it is the single delayed
     * navigation task.
     */
    private val navigationHandler = Handler()

    /**
     * setContentView must come before startLogoAnimation, which looks up R.id.iv_animation in the
     * inflated layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        startLogoAnimation()
        initRemoteConfig()
        // Copies whatever values Remote Config holds right now into PelriRioPrefs, before the
        // fetch below. That way applyAdMobAppId and loadInterstitialAd read stored ids on this
        // launch. Fetched values are saved only when the asynchronous fetch succeeds, which may be
        // after those reads.
        saveAdIdsFromRemoteConfig()
        // Skipped entirely when DeviceUtils reports no network, leaving the stored or default ids
        // in place for this launch.
        fetchRemoteConfigIfOnline()
        applyAdMobAppId()
        // Chooses which ad path runs and then posts the delayed navigation, so leaving the splash
        // does not wait on an ad loading.
        showAppOpenAdOrNavigate()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null removes every pending callback and message on this handler, so the delayed
        // task cannot call startActivity or finish on a destroyed activity.
        navigationHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Runs on every focus change, gained or lost, so the flags are set again each time the window
     * gets focus back after an ad or dialog.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        val decorView = window.decorView
        // Hides the status and navigation bars and lays content out behind them; IMMERSIVE_STICKY
        // lets a swipe show the bars briefly without clearing these flags.
        val uiOptions = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        decorView.systemUiVisibility = uiOptions
    }

    /**
     * Logs the AdMob App ID from the manifest meta-data and puts the stored one, or the resource default, into it.
     */
    private fun applyAdMobAppId() {
        try {
            // GET_META_DATA is required for metaData to be filled; metaData is null when the
            // manifest declares none, and the resulting NullPointerException is caught below.
            val applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            Log.d("Name", "Name Found: ${applicationInfo.metaData.getString("com.google.android.gms.ads.APPLICATION_ID")}")
            // The key is the same one saveAdIdsFromRemoteConfig writes, so a non-blank Remote
            // Config value saved earlier takes precedence over the ADMOB_APP_UNIT_ID resource.
            applicationInfo.metaData.putString(
                "com.google.android.gms.ads.APPLICATION_ID",
                PelriRioPrefs.getInstance()
                    .getString(this, "KEY_AD_ID_ADMOB_APP", resources.getString(R.string.ADMOB_APP_UNIT_ID))
            )
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e("Name", "Failed to load meta-data, NameNotFound: ${e.message}")
        } catch (e: NullPointerException) {
            Log.e("Name", "Failed to load meta-data, NullPointer: ${e.message}")
        }
    }

    /**
     * Fetch latest Remote Config values from Firebase when online and save the ad ids on success.
     */
    private fun fetchRemoteConfigIfOnline() {
        if (DeviceUtils.isNetworkAvailable(baseContext)) {
            // Passing this as the first argument scopes the listener to the activity, so it is
            // removed when the activity stops and onComplete does not run for a splash that has
            // gone away.
            remoteConfig!!.fetchAndActivate().addOnCompleteListener(this, object : OnCompleteListener<Boolean> {
                override fun onComplete(task: Task<Boolean>) {
                    // fetchAndActivate activates fetched values before completing, so the
                    // getString calls in saveAdIdsFromRemoteConfig see them; a failed task leaves
                    // previously saved ids untouched.
                    if (task.isSuccessful) saveAdIdsFromRemoteConfig()
                }
            })
        }
    }

    /**
     * Registers for the App Open Ad if one is available; otherwise loads the splash interstitial.
     * Navigation is scheduled in every case.
     */
    private fun showAppOpenAdOrNavigate() {
        // Manager present, online and an ad ready: this activity waits as dismiss listener.
        // Manager present and online with no ad: load the interstitial. No manager: load the
        // interstitial regardless of network. Manager present but offline: nothing loads, so the
        // delayed task finds interstitialAd null and navigates straight away.
        if (MyApplication.getAppOpenManager() != null) {
            if (DeviceUtils.isNetworkAvailable(baseContext)) {
                // The value is Boolean? only because of the safe call; the manager was checked
                // non-null just above and !! unwraps it on the next line.
                val isAdAvailable = MyApplication.getAppOpenManager()?.isAdAvailable()
                if (isAdAvailable!!) {
                    // Registers this activity as the ActionListener, whose onAction navigates; no
                    // ad is shown from here.
                    MyApplication.getAppOpenManager()?.setDismissListener(this)
                } else {
                    loadInterstitialAd()
                }
            }
        } else {
            loadInterstitialAd()
        }
        // Posted in every branch; when it fires it navigates unless the app open manager reports
        // that its ad is showing.
        scheduleNavigation()
    }

    /**
     * Initialize Firebase Remote Config and set defaults.
     */
    private fun initRemoteConfig() {
        remoteConfig = FirebaseRemoteConfig.getInstance()
        // A minimum fetch interval of 0 seconds lets fetchAndActivate contact the server on each
        // launch instead of returning values cached within the default interval.
        val configSettings = FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(0L).build()
        remoteConfig!!.setConfigSettingsAsync(configSettings)
        // Both setters are asynchronous and not awaited; keys missing from the release_map XML and
        // from the server come back empty from getString, and saveAdIdsFromRemoteConfig skips
        // empty values.
        remoteConfig!!.setDefaultsAsync(R.xml.release_map)
    }

    /**
     * Preload an interstitial ad for the splash screen.
     */
    private fun loadInterstitialAd() {
        // Loading is asynchronous: the callbacks only set interstitialAd, and the ad is shown
        // later by showInterstitialOrNavigate if it has arrived when the delayed task fires.
        val request = AdRequest.Builder().build()
        InterstitialAd.load(
            this,
            PelriRioPrefs.getInstance()
                .getString(this, "KEY_AD_ID_ADMOB_INTERSTITIAL_SPLASH", resources.getString(R.string.ADMOB_INTERSTITIAL_AD_AFTER_SPLASH_UNIT_ID)),
            request,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    // Keeping the field null makes the delayed task navigate without an ad.
                    interstitialAd = null
                }

                override fun onAdLoaded(ad: InterstitialAd) {
                    interstitialAd = ad
                    // The content callback is attached here, before any show call, because showing
                    // only happens from showInterstitialOrNavigate once this field is set.
                    interstitialAd?.setFullScreenContentCallback(object : FullScreenContentCallback() {
                        // Turns the manager's show-on-start flag back on, after
                        // showInterstitialOrNavigate turned it off before showing, then leaves the
                        // splash.
                        override fun onAdDismissedFullScreenContent() {
                            if (MyApplication.getAppOpenManager() != null) {
                                MyApplication.getAppOpenManager()?.setShowOnStart(true)
                            }
                            navigateNext()
                        }

                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            // An ad that cannot show leaves the splash as a dismissed one does.
                            onAdDismissedFullScreenContent()
                        }

                        override fun onAdShowedFullScreenContent() {
                            // Clears the field once the ad is on screen, so any later call to
                            // showInterstitialOrNavigate navigates rather than trying to show the
                            // same ad again.
                            interstitialAd = null
                        }
                    })
                }
            }
        )
    }

    /**
     * Show the interstitial if loaded; otherwise navigate immediately.
     */
    private fun showInterstitialOrNavigate() {
        // Reached only from the delayed task, after it has checked that the manager is non-null
        // and not showing an ad.
        if (interstitialAd != null) {
            if (MyApplication.getAppOpenManager() != null) {
                // Turns the manager's show-on-start flag off while the interstitial is up;
                // onAdDismissedFullScreenContent turns it back on.
                MyApplication.getAppOpenManager()?.setShowOnStart(false)
            }
            // No navigation happens here; the content callback's dismiss or show-failure handler
            // calls navigateNext.
            interstitialAd?.show(this)
        } else {
            navigateNext()
        }
    }

    /**
     * Starts the logo animation on SDK >= 21 and loops it on SDK >= 23.
     */
    private fun startLogoAnimation() {
        animationImage = findViewById<ImageView>(R.id.iv_animation)
        // !! throws if the layout lacks an ImageView with id iv_animation; a null drawable fails
        // the type check below and leaves the logo static.
        val drawable = animationImage!!.drawable
        val sdk = Build.VERSION.SDK_INT
        // Anything that is not an AnimatedVectorDrawable leaves the logo static; this check also
        // supplies the smart cast used for start().
        if (sdk >= Build.VERSION_CODES.LOLLIPOP && drawable is AnimatedVectorDrawable) {
            drawable.start()
            if (sdk >= Build.VERSION_CODES.M) {
                // Animatable2 callbacks need API 23, so on API 21 and 22 the animation plays once
                // and stops.
                drawable.registerAnimationCallback(LoopingAnimationCallback(drawable))
            }
        }
    }

    /**
     * After a short delay, either show interstitial or navigate next if no ad is visible.
     */
    private fun scheduleNavigation() {
        // Waits 2000 ms so a loading interstitial has time to arrive. Handler() binds to the
        // looper of the thread that creates the activity, which is the main thread. onDestroy
        // cancels the wait.
        navigationHandler.postDelayed({
            // Manager present: return without navigating while its ad shows, otherwise try the
            // interstitial. Manager absent: navigate directly, even if an interstitial has loaded.
            if (MyApplication.getAppOpenManager() != null) {
                if (MyApplication.getAppOpenManager()?.isShowingAd()!!) {
                    // The task is not reposted, so from here the splash is left only through
                    // onAction or an interstitial callback.
                    return@postDelayed
                }
                showInterstitialOrNavigate()
            } else {
                navigateNext()
            }
        }, 2000)
    }

    /**
     * Route to Home or Privacy screen depending on whether the privacy screen was shown;
     * only for installs from the Play Store.
     */
    private fun navigateNext() {
        // Only installer names listed in isInstalledFromPlayStore pass; any other install gets a
        // toast and no next screen, but finish below still runs.
        if (!isInstalledFromPlayStore(this)) {
            Toast.makeText(this, "App not installed from Google Play Store", Toast.LENGTH_SHORT).show()
        } else {
            // When the flag was never stored, the default false sends the user to ActivityPrivacy.
            if (PelriRioPrefs.getInstance().getBoolean(this, "is_privacy_shown", false)) {
                startActivity(Intent(this, HomeActivity::class.java).putExtra("splash", true))
            } else {
                startActivity(Intent(this, ActivityPrivacy::class.java))
            }
        }
        // Runs on every branch, including the toast branch, so the splash finishes whichever
        // screen, if any, follows it.
        finish()
    }

    /**
     * Save all non-empty AdMob/Facebook IDs from Remote Config into PelriRioPrefs.
     */
    private fun saveAdIdsFromRemoteConfig() {
        // Each block reads a key, trims it and stores it under the same key name only when the
        // result is non-empty, so a blank value never overwrites an id saved earlier. Example: "
        // abc  " is stored as "abc", while "   " trims to empty and is skipped.
        if (!TextUtils.isEmpty(remoteConfig!!.getString("KEY_AD_ID_ADMOB_APP").trim())) {
            PelriRioPrefs.getInstance().putStringPref(this, "KEY_AD_ID_ADMOB_APP", remoteConfig!!.getString("KEY_AD_ID_ADMOB_APP").trim())
        }
        if (!TextUtils.isEmpty(remoteConfig!!.getString("KEY_AD_ID_ADMOB_INTERSTITIAL_SPLASH").trim())) {
            PelriRioPrefs.getInstance().putStringPref(this, "KEY_AD_ID_ADMOB_INTERSTITIAL_SPLASH", remoteConfig!!.getString("KEY_AD_ID_ADMOB_INTERSTITIAL_SPLASH").trim())
        }
        if (!TextUtils.isEmpty(remoteConfig!!.getString("KEY_AD_ID_ADMOB_INTERSTITIAL_HOME").trim())) {
            PelriRioPrefs.getInstance().putStringPref(this, "KEY_AD_ID_ADMOB_INTERSTITIAL_HOME", remoteConfig!!.getString("KEY_AD_ID_ADMOB_INTERSTITIAL_HOME").trim())
        }
        if (!TextUtils.isEmpty(remoteConfig!!.getString("KEY_AD_ID_ADMOB_INTERSTITIAL_OPEN_RESUME").trim())) {
            PelriRioPrefs.getInstance().putStringPref(this, "KEY_AD_ID_ADMOB_INTERSTITIAL_OPEN_RESUME", remoteConfig!!.getString("KEY_AD_ID_ADMOB_INTERSTITIAL_OPEN_RESUME").trim())
        }
        if (!TextUtils.isEmpty(remoteConfig!!.getString("KEY_AD_ID_ADMOB_ADVANCED_NATIVE_PRIVACY").trim())) {
            PelriRioPrefs.getInstance().putStringPref(this, "KEY_AD_ID_ADMOB_ADVANCED_NATIVE_PRIVACY", remoteConfig!!.getString("KEY_AD_ID_ADMOB_ADVANCED_NATIVE_PRIVACY").trim())
        }
        if (!TextUtils.isEmpty(remoteConfig!!.getString("KEY_AD_ID_ADMOB_ADVANCED_NATIVE_ACCELEROMETER_ACTIVITY").trim())) {
            PelriRioPrefs.getInstance().putStringPref(this, "KEY_AD_ID_ADMOB_ADVANCED_NATIVE_ACCELEROMETER_ACTIVITY", remoteConfig!!.getString("KEY_AD_ID_ADMOB_ADVANCED_NATIVE_ACCELEROMETER_ACTIVITY").trim())
        }
        if (!TextUtils.isEmpty(remoteConfig!!.getString("KEY_AD_ID_ADMOB_ADVANCED_NATIVE_ANGLE_METER_ACTIVITY").trim())) {
            PelriRioPrefs.getInstance().putStringPref(this, "KEY_AD_ID_ADMOB_ADVANCED_NATIVE_ANGLE_METER_ACTIVITY", remoteConfig!!.getString("KEY_AD_ID_ADMOB_ADVANCED_NATIVE_ANGLE_METER_ACTIVITY").trim())
        }
        if (!TextUtils.isEmpty(remoteConfig!!.getString("KEY_AD_ID_ADMOB_ADVANCED_NATIVE_LEVELER_ACTIVITY").trim())) {
            PelriRioPrefs.getInstance().putStringPref(this, "KEY_AD_ID_ADMOB_ADVANCED_NATIVE_LEVELER_ACTIVITY", remoteConfig!!.getString("KEY_AD_ID_ADMOB_ADVANCED_NATIVE_LEVELER_ACTIVITY").trim())
        }
        if (!TextUtils.isEmpty(remoteConfig!!.getString("KEY_AD_ID_ADMOB_ADVANCED_NATIVE_GYROSCOPE_ACTIVITY").trim())) {
            PelriRioPrefs.getInstance().putStringPref(this, "KEY_AD_ID_ADMOB_ADVANCED_NATIVE_GYROSCOPE_ACTIVITY", remoteConfig!!.getString("KEY_AD_ID_ADMOB_ADVANCED_NATIVE_GYROSCOPE_ACTIVITY").trim())
        }
        if (!TextUtils.isEmpty(remoteConfig!!.getString("KEY_AD_ID_ADMOB_ADVANCED_NATIVE_COMPASS_ACTIVITY").trim())) {
            PelriRioPrefs.getInstance().putStringPref(this, "KEY_AD_ID_ADMOB_ADVANCED_NATIVE_COMPASS_ACTIVITY", remoteConfig!!.getString("KEY_AD_ID_ADMOB_ADVANCED_NATIVE_COMPASS_ACTIVITY").trim())
        }
        if (!TextUtils.isEmpty(remoteConfig!!.getString("KEY_AD_ID_ADMOB_ADVANCED_NATIVE_COUNTER_ACTIVITY").trim())) {
            PelriRioPrefs.getInstance().putStringPref(this, "KEY_AD_ID_ADMOB_ADVANCED_NATIVE_COUNTER_ACTIVITY", remoteConfig!!.getString("KEY_AD_ID_ADMOB_ADVANCED_NATIVE_COUNTER_ACTIVITY").trim())
        }
        if (!TextUtils.isEmpty(remoteConfig!!.getString("KEY_AD_ID_ADMOB_ADVANCED_NATIVE_FLASH_ACTIVITY").trim())) {
            PelriRioPrefs.getInstance().putStringPref(this, "KEY_AD_ID_ADMOB_ADVANCED_NATIVE_FLASH_ACTIVITY", remoteConfig!!.getString("KEY_AD_ID_ADMOB_ADVANCED_NATIVE_FLASH_ACTIVITY").trim())
        }
        if (!TextUtils.isEmpty(remoteConfig!!.getString("KEY_AD_ID_ADMOB_ADVANCED_NATIVE_HOME_ACTIVITY").trim())) {
            PelriRioPrefs.getInstance().putStringPref(this, "KEY_AD_ID_ADMOB_ADVANCED_NATIVE_HOME_ACTIVITY", remoteConfig!!.getString("KEY_AD_ID_ADMOB_ADVANCED_NATIVE_HOME_ACTIVITY").trim())
        }
        if (!TextUtils.isEmpty(remoteConfig!!.getString("KEY_AD_ID_ADMOB_ADVANCED_NATIVE_LIGHT_ACTIVITY").trim())) {
            PelriRioPrefs.getInstance().putStringPref(this, "KEY_AD_ID_ADMOB_ADVANCED_NATIVE_LIGHT_ACTIVITY", remoteConfig!!.getString("KEY_AD_ID_ADMOB_ADVANCED_NATIVE_LIGHT_ACTIVITY").trim())
        }
        if (!TextUtils.isEmpty(remoteConfig!!.getString("KEY_AD_ID_ADMOB_ADVANCED_NATIVE_MAGNET_ACTIVITY").trim())) {
            PelriRioPrefs.getInstance().putStringPref(this, "KEY_AD_ID_ADMOB_ADVANCED_NATIVE_MAGNET_ACTIVITY", remoteConfig!!.getString("KEY_AD_ID_ADMOB_ADVANCED_NATIVE_MAGNET_ACTIVITY").trim())
        }
        if (!TextUtils.isEmpty(remoteConfig!!.getString("KEY_AD_ID_ADMOB_ADVANCED_NATIVE_PENDULUM_ACTIVITY").trim())) {
            PelriRioPrefs.getInstance().putStringPref(this, "KEY_AD_ID_ADMOB_ADVANCED_NATIVE_PENDULUM_ACTIVITY", remoteConfig!!.getString("KEY_AD_ID_ADMOB_ADVANCED_NATIVE_PENDULUM_ACTIVITY").trim())
        }
        if (!TextUtils.isEmpty(remoteConfig!!.getString("KEY_AD_ID_ADMOB_ADVANCED_NATIVE_PRESSURE_ACTIVITY").trim())) {
            PelriRioPrefs.getInstance().putStringPref(this, "KEY_AD_ID_ADMOB_ADVANCED_NATIVE_PRESSURE_ACTIVITY", remoteConfig!!.getString("KEY_AD_ID_ADMOB_ADVANCED_NATIVE_PRESSURE_ACTIVITY").trim())
        }
        if (!TextUtils.isEmpty(remoteConfig!!.getString("KEY_AD_ID_ADMOB_ADVANCED_NATIVE_PROXIMITY_ACTIVITY").trim())) {
            PelriRioPrefs.getInstance().putStringPref(this, "KEY_AD_ID_ADMOB_ADVANCED_NATIVE_PROXIMITY_ACTIVITY", remoteConfig!!.getString("KEY_AD_ID_ADMOB_ADVANCED_NATIVE_PROXIMITY_ACTIVITY").trim())
        }
        if (!TextUtils.isEmpty(remoteConfig!!.getString("KEY_AD_ID_ADMOB_ADVANCED_NATIVE_SOUND_ACTIVITY").trim())) {
            PelriRioPrefs.getInstance().putStringPref(this, "KEY_AD_ID_ADMOB_ADVANCED_NATIVE_SOUND_ACTIVITY", remoteConfig!!.getString("KEY_AD_ID_ADMOB_ADVANCED_NATIVE_SOUND_ACTIVITY").trim())
        }
        if (!TextUtils.isEmpty(remoteConfig!!.getString("KEY_AD_ID_ADMOB_ADVANCED_NATIVE_STOP_WATCH_ACTIVITY").trim())) {
            PelriRioPrefs.getInstance().putStringPref(this, "KEY_AD_ID_ADMOB_ADVANCED_NATIVE_STOP_WATCH_ACTIVITY", remoteConfig!!.getString("KEY_AD_ID_ADMOB_ADVANCED_NATIVE_STOP_WATCH_ACTIVITY").trim())
        }
        if (!TextUtils.isEmpty(remoteConfig!!.getString("KEY_AD_ID_ADMOB_ADVANCED_NATIVE_TEMPERATURE_ACTIVITY").trim())) {
            PelriRioPrefs.getInstance().putStringPref(this, "KEY_AD_ID_ADMOB_ADVANCED_NATIVE_TEMPERATURE_ACTIVITY", remoteConfig!!.getString("KEY_AD_ID_ADMOB_ADVANCED_NATIVE_TEMPERATURE_ACTIVITY").trim())
        }
        if (!TextUtils.isEmpty(remoteConfig!!.getString("KEY_AD_ID_FACEBOOK_INTERSTITIAL_HOME ").trim())) {
            PelriRioPrefs.getInstance().putStringPref(this, "KEY_AD_ID_FACEBOOK_INTERSTITIAL_HOME ", remoteConfig!!.getString("KEY_AD_ID_FACEBOOK_INTERSTITIAL_HOME ").trim())
        }
    }

    /**
     * Check if the app was installed from Google Play.
     */
    private fun isInstalledFromPlayStore(context: Context): Boolean {
        val allowedSources = listOf("com.android.vending", "com.google.android.feedback")
        // getInstallerPackageName returns null when the installer is not known, for example for
        // installs over adb, and null counts as not installed from the store.
        val source = context.packageManager.getInstallerPackageName(context.packageName)
        return source != null && allowedSources.contains(source)
    }

    /**
     * Navigates directly, without trying the splash interstitial.
     */
    override fun onAction() {
        navigateNext()
    }

    /**
     * Callback that restarts the animated drawable on completion.
     */
    private class LoopingAnimationCallback(private val drawable: Drawable) : Animatable2.AnimationCallback() {
        /**
         * The parameter is not used; the drawable given to the constructor is restarted on each
         * end, so the logo animation loops.
         */
        override fun onAnimationEnd(drawable: Drawable) {
            super.onAnimationEnd(drawable)
            (this.drawable as AnimatedVectorDrawable).start()
        }
    }
}
