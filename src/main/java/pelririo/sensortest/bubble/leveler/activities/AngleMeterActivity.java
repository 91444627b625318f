/*
 * Shows a tilt angle read from the rotation vector sensor, with a lock toggle that freezes the
 * reading, and fills a placeholder with a native ad. onCreate wires the views, requests the ad and
 * builds the sensor listener, while onResume registers that listener and onPause removes it. The
 * listenerState field carries the lock across pause and resume: locking marks it unregistered so
 * onResume skips registration, while onPause unregisters without changing it. Each sensor event
 * turns the rotation vector into degrees, writes the value to the text view and rotates the image
 * by it.
 */
package pelririo.sensortest.bubble.leveler.activities;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.VideoOptions;

import pelririo.sensortest.bubble.leveler.R;
import pelririo.sensortest.bubble.leveler.utils.DeviceUtils;
import pelririo.sensortest.bubble.leveler.utils.PelriRioPrefs;

public class AngleMeterActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * An int field starts at 0, so listenerState begins equal to this value and the first onResume
     * registers the listener with no explicit call.
     */
    private final int LISTENER_STATE_REGISTERED = 0;
    private final int LISTENER_STATE_UNREGISTERED = 1;
    public TextView angleValueView;
    public ImageView rotationImage;
    private TextView lockUnlockView;
    public ImageView backButton;
    /**
     * True while the reading is frozen, and flipped only in onClick.
     */
    private boolean locked = false;
    private SensorManager sensorManager;
    private Sensor rotationSensor;
    private SensorEventListener sensorListener;
    private int listenerState;
    private LinearLayout angleMeterLayout;
    /**
     * Assigned the activity itself in initViews; showNativeAd checks it against null before
     * touching views.
     */
    private Context context;
    /**
     * Visible while a network is available, then hidden once an ad is shown in its place.
     */
    private TextView viewContainer;

    private void loadNativeAd() {
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        com.google.android.gms.ads.nativead.NativeAdOptions nativeAdOptions = new com.google.android.gms.ads.nativead.NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        // The ad unit ID comes from PelriRioPrefs under a fixed key, with the string resource
        // passed as the third argument, and each loaded ad goes straight to showNativeAd.
        new AdLoader.Builder(this.context, PelriRioPrefs.getInstance().getString(this.context, "KEY_AD_ID_ADMOB_ADVANCED_NATIVE_ANGLE_METER_ACTIVITY", this.context.getResources().getString(R.string.ADMOB_AD_Native_Advance_UNIT_ID_ANGLE_METER_ACTIVITY))).forNativeAd(nativeAd -> {
            showNativeAd(nativeAd);
        }).withAdListener(new com.google.android.gms.ads.AdListener() {
            // The failure and click callbacks only forward to the superclass, so a failed load
            // leaves the layout as initViews set it.
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }
        }).withNativeAdOptions(nativeAdOptions).build().loadAd(new AdRequest.Builder().build());
    }

    private void hideSystemUi() {
        View decorView = getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Applied only from KitKat up; onResume calls this again so the flags are set each
            // time the activity returns to the foreground.
            decorView.setSystemUiVisibility(3846);
        }
    }

    private void initViews() {
        this.context = this;

        this.angleValueView = (TextView) findViewById(R.id.tv_angle_value);
        this.lockUnlockView = (TextView) findViewById(R.id.tv_lock_unlock);
        this.rotationImage = (ImageView) findViewById(R.id.iv_rotation);
        this.angleMeterLayout = (LinearLayout) findViewById(R.id.ll_angle_meter);
        this.backButton = (ImageView) findViewById(R.id.iv_back);
        this.viewContainer = (TextView) findViewById(R.id.tv_view_container);

        // Checked once during setup, so later network changes do not alter this view.
        if (DeviceUtils.isNetworkAvailable(context)) {
            this.viewContainer.setVisibility(View.VISIBLE);
        } else {
            this.viewContainer.setVisibility(View.GONE);
        }

        this.backButton.setOnClickListener(this);
        this.lockUnlockView.setOnClickListener(this);

        // Must be set before onCreate looks up the rotation sensor, which happens only when this
        // is non-null.
        this.sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
    }

    private void showNativeAd(NativeAd nativeAd) {
        if (context != null) {
            FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);
            // Inflated with no parent; the frame layout becomes its parent below.
            NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_native_bottom, null);

            populateAdView(nativeAd, adView);
            // Clears any earlier ad, so a repeated load replaces the old view instead of stacking
            // a second one.
            frameLayout.removeAllViews();
            frameLayout.addView(adView);

            viewContainer.setVisibility(View.GONE);
            frameLayout.setVisibility(View.VISIBLE);
        }
    }

    public void onAngleChanged() {
    }

    public void pauseSensorUpdates() {
        unregisterSensor();
        // Marking the state unregistered is what keeps onResume from restarting updates while
        // locked.
        listenerState = LISTENER_STATE_UNREGISTERED;
    }

    public void resumeSensorUpdates() {
        // Uses the fastest delay, matching the registration in onResume.
        this.sensorManager.registerListener(this.sensorListener, this.rotationSensor, SensorManager.SENSOR_DELAY_FASTEST);
        listenerState = LISTENER_STATE_REGISTERED;
    }

    private void unregisterSensor() {
        sensorManager.unregisterListener(sensorListener);
    }

    private void populateAdView(NativeAd nativeAd, NativeAdView adView) {
        // Set the ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // These assets may be missing, so check before displaying them.
        if (nativeAd.getBody() == null) {
            // INVISIBLE keeps the body's space in the layout, whereas a missing icon uses GONE and
            // collapses.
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

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAd);
    }

    public void onBackPressed() {
        // Set before super so the caller receives RESULT_OK when the activity finishes.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    public void onClick(View view) {
        if (view.getId() == R.id.tv_lock_unlock) {
            // Each tap inverts the lock: locked goes to unlocked with updates resumed, otherwise
            // it locks and pauses, and the icon swaps to match.
            if (this.locked) {
                this.locked = false;
                lockUnlockView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_unlock, 0, 0);
                resumeSensorUpdates();
                return;
            }
            this.locked = true;
            lockUnlockView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_lock, 0, 0);
            pauseSensorUpdates();
        } else if (view.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_angle_meter);

        initViews();
        hideSystemUi();
        loadNativeAd();

        if (this.sensorManager != null) {
            this.rotationSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        }
        this.sensorListener = new SensorEventListener() {
            public void onAccuracyChanged(Sensor sensor, int i) {
            }

            public void onSensorChanged(SensorEvent sensorEvent) {
                // Allocated per event because the callback keeps no buffers between calls.
                float[] rotationMatrix = new float[16];
                SensorManager.getRotationMatrixFromVector(rotationMatrix, sensorEvent.values);
                float[] remappedMatrix = new float[16];
                // Makes the device Z axis the new X axis and the device X axis the new Y before
                // the orientation angles are taken.
                SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_Z, SensorManager.AXIS_X, remappedMatrix);
                float[] orientation = new float[3];
                // Fills azimuth, pitch and roll in radians, in that order; only roll at index 2 is
                // shown.
                SensorManager.getOrientation(remappedMatrix, orientation);
                for (int i = 0; i < 3; i++) {
                    orientation[i] = (float) Math.toDegrees(orientation[i]);
                }
                // A roll of -0.5236 rad becomes about -30.0 degrees, whose absolute value 30 is
                // shown; the int cast truncates, so 29.9 shows "29" while the image turns 29.9
                // degrees.
                AngleMeterActivity.this.angleValueView.setText(String.valueOf((int) Math.abs(orientation[2])));
                AngleMeterActivity.this.rotationImage.setRotation(Math.abs(orientation[2]));
                // Called after every update; its body is empty, so a subclass override is the only
                // way it does anything.
                AngleMeterActivity.this.onAngleChanged();
            }
        };
    }

    public void onPause() {
        super.onPause();
        // Leaves listenerState untouched, so onResume restarts updates unless the user locked the
        // reading.
        unregisterSensor();
    }

    public void onResume() {
        super.onResume();
        hideSystemUi();
        // Registers only while unlocked, because pauseSensorUpdates is the one place that sets the
        // unregistered state.
        if (this.listenerState == LISTENER_STATE_REGISTERED) {
            sensorManager.registerListener(sensorListener, this.rotationSensor, SensorManager.SENSOR_DELAY_FASTEST);
        }
    }
}
