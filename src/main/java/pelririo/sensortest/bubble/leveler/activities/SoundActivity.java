/*
 * Shows live microphone loudness in decibels on a SoundGauge and as text, and fills a bottom slot
 * with a native ad. onCreate checks the audio and storage permissions, then starts a one-second
 * Handler loop that reads the recorder's peak amplitude through getAmplitudeDb. startRecording and
 * stopRecording open and release the MediaRecorder around pause and resume. The recorder field is
 * the shared state: the loop reads it, the lifecycle methods null it, and a null recorder reads as
 * 0 dB. When permission arrives later, through the request callback or a return from app settings,
 * permissionGranted is set and both the loop and recording start.
 */
package pelririo.sensortest.bubble.leveler.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.util.Locale;

import pelririo.sensortest.bubble.leveler.R;
import pelririo.sensortest.bubble.leveler.utils.DeviceUtils;
import pelririo.sensortest.bubble.leveler.utils.PelriRioPrefs;
import pelririo.sensortest.bubble.leveler.utils.SoundGauge;

public class SoundActivity
extends AppCompatActivity {

    /**
     * Set to this in onCreate; the ad callbacks check it before touching views.
     */
    private Context context;
    /**
     * Text placeholder in the ad slot, shown when a network is found and hidden once an ad is
     * shown.
     */
    private TextView containerView;

    /**
     * Shared by the permission request and the settings screen launch, so both results are matched
     * on 200.
     */
    private final int PERMISSION_REQUEST_CODE = 200;
    /**
     * Null whenever no recording is running: before permission, after onPause or onDestroy, or
     * after a failed start.
     */
    private MediaRecorder recorder;
    /**
     * Created on the thread that constructs the activity, the main thread, so its ticks may update
     * views directly.
     */
    private final Handler handler = new Handler();
    private SoundGauge gauge;
    private final int UPDATE_INTERVAL_MS = 1000;
    private final int MAX_SPEED = 120;

    private ImageView backButton;
    /**
     * Divisor for the decibel ratio; with 1 the raw MediaRecorder amplitude is used as is.
     */
    private final double REFERENCE_AMPLITUDE = 1d;
    private TextView amplitudeText;
    /**
     * Gates every start and stop of the recorder in the lifecycle methods.
     */
    private boolean permissionGranted;
    /**
     * Requested together, but only RECORD_AUDIO is checked after the request returns.
     */
    String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO };


    /**
     * Runs on every creation whether or not DeviceUtils.isNetworkAvailable finds a network; a loaded
     * ad reaches the screen through showNativeAd.
     */
    private void loadNativeAd() {
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        // The ad unit id comes from PelriRioPrefs.getString under this key, with the string
        // resource passed as its last argument.
        new AdLoader.Builder(SoundActivity.this.context, PelriRioPrefs.getInstance().getString(SoundActivity.this.context, "KEY_AD_ID_ADMOB_ADVANCED_NATIVE_SOUND_ACTIVITY", SoundActivity.this.context.getResources().getString(R.string.ADMOB_AD_Native_Advance_UNIT_ID_SOUND_ACTIVITY))).forNativeAd(nativeAd -> SoundActivity.this.showNativeAd(nativeAd)).withAdListener(new AdListener(){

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
     * Converts the recorder's peak amplitude to decibels as 20 × log10(amplitude / 1). A peak of
     * 1000 gives 20 × 3 = 60 dB. A peak of 0, which the first read after a start returns, gives
     * log10(0) = negative infinity, and the check below turns that into 0.
     */
    private double getAmplitudeDb() {
        double amplitude = 0.0;
        if (this.recorder != null) {
            double ratio = (double)this.recorder.getMaxAmplitude() / this.REFERENCE_AMPLITUDE;
            double db = 20.0 * Math.log10(ratio);
            // Any peak under 1 yields a negative dB and is clamped to 0, so the gauge never gets a
            // value below its low end.
            if (db < 0.0) {
                db = amplitude;
            }
            amplitude = db;
        }
        return amplitude;
    }

    /**
     * Returns true only if every listed permission is granted. A null context, a null array or an
     * empty array also yields true, since the loop never runs.
     */
    private boolean hasPermissions(Context context, String ... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                // Stops at the first permission not granted.
                if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) continue;
                return false;
            }
        }
        return true;
    }

    /**
     * Called by the ad loader with a loaded ad. It replaces whatever the placeholder frame held,
     * so a second ad replaces the first.
     */
    private void showNativeAd(NativeAd unifiedNativeAd) {
        if (this.context != null) {
            FrameLayout frameLayout = this.findViewById(R.id.fl_adplaceholder);
            // Inflated without a parent; it is attached to the frame below after its fields are
            // filled.
            NativeAdView adView = (NativeAdView)this.getLayoutInflater().inflate(R.layout.ad_native_bottom, null);
            this.populateNativeAdView(unifiedNativeAd, adView);
            frameLayout.removeAllViews();
            frameLayout.addView(adView);
            this.containerView.setVisibility(View.GONE);
            frameLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the ad's assets into the inflated layout: the headline always, the body and call to
     * action only when present, and the icon when it has one.
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        ((TextView)adView.getHeadlineView()).setText(nativeAd.getHeadline());
        if (nativeAd.getBody() == null) {
            // INVISIBLE keeps the body's space in the layout, unlike the icon below, which
            // collapses with GONE.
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
        // Called after all asset views are registered and filled, so the ad is tied to the
        // finished view.
        adView.setNativeAd(nativeAd);
    }

    private void requestPermissions() {
        ActivityCompat.requestPermissions(this, this.permissions, PERMISSION_REQUEST_CODE);
    }

    /**
     * Does nothing if a recorder already exists, so repeated calls from onResume and the
     * permission paths never build a second one.
     */
    private void startRecording() {
        if (this.recorder == null) {
            this.recorder = new MediaRecorder();
            // MediaRecorder needs the source, then the output format, then the encoder, all before
            // the output file and prepare; changing this order makes the setters throw.
            this.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            this.recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            this.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // Only the amplitude is read; the recorded audio is discarded.
            this.recorder.setOutputFile("/dev/null");
            try {
                this.recorder.prepare();
                this.recorder.start();
            }
            catch (IllegalStateException | IOException e) {
                e.printStackTrace();
                // A recorder that failed to start is released, so a later start builds a new one.
                this.recorder.release();
                this.recorder = null;
            }
        }
    }

    /**
     * The first tick comes after 1000 ms, and the runnable then reposts itself every 1000 ms until
     * onDestroy removes it. Each call replaces the earlier chain, and while the recorder is null
     * the ticks show 0 dB.
     */
    private void startUpdates() {
        // Clears every pending message on this handler, not only the tick, before posting the new
        // chain.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable(){

            @Override
            public void run() {
                // Reads the recorder on each tick; after onPause has released it, the ticks keep
                // running and show 0.
                double amplitudeDb = SoundActivity.this.getAmplitudeDb();
                SoundActivity.this.gauge.setSpeedVal(amplitudeDb);
                SoundActivity.this.amplitudeText.setText(String.format(Locale.US, "%.1f", amplitudeDb));
                handler.postDelayed(this, UPDATE_INTERVAL_MS);
            }
        }, UPDATE_INTERVAL_MS);
    }

    /**
     * Stops and releases the recorder, then nulls the field so startRecording builds a fresh one
     * on the next resume.
     */
    private void stopRecording() {
        if (this.recorder != null) {
            this.recorder.stop();
            this.recorder.release();
            this.recorder = null;
        }
    }

    /**
     * A result for code 200, such as the return from the app settings page opened by the snackbar,
     * sets permissionGranted and starts updates and recording once the microphone permission is
     * held; resultCode is not read.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PERMISSION_REQUEST_CODE && this.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
            this.permissionGranted = true;
            this.startUpdates();
            this.startRecording();
        }
    }

    @Override
    public void onBackPressed() {
        // Sets RESULT_OK for the caller before finishing; the toolbar back icon also goes
        // through this path.
        this.setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_sound);

        this.context = this;
        // Below API 23 permissions are granted at install, so the check is skipped and recording
        // starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !this.hasPermissions(this, this.permissions)) {
            this.permissionGranted = false;
            // The result arrives in onRequestPermissionsResult, which starts recording if the
            // microphone permission was granted.
            this.requestPermissions();
        } else {
            this.permissionGranted = true;
        }
        this.gauge = this.findViewById(R.id.speedometer);
        // Labels show the value with one decimal and a dot separator, whatever the device locale.
        this.gauge.setLabelConverterListener(new SoundGauge.LabelConverter(){

            @Override
            public String format(double value, double maxValue) {
                return String.format(Locale.US, "%.1f", value);
            }
        });
        // The 0–120 dB range matches the bands below: green up to 40, yellow from 40 to 80, red
        // from 80 to 120.
        this.gauge.setMaxSpeedVal(MAX_SPEED);
        this.gauge.setMajorTickStepVal(20.0);
        this.gauge.setMinorTicksVal(1);
        this.gauge.setLabelTextSizeVal(32);
        this.gauge.addBand(0.0, 40.0, Color.GREEN);
        this.gauge.addBand(40.0, 80.0, Color.YELLOW);
        this.gauge.addBand(80.0, 120.0, Color.RED);
        this.amplitudeText = this.findViewById(R.id.soundAmplitudeValueText);
        this.backButton = this.findViewById(R.id.iv_back);
        containerView = findViewById(R.id.tv_view_container);

        // The placeholder text shows only when a network is found; it is hidden again when an ad
        // arrives.
        if (DeviceUtils.isNetworkAvailable(context)) {
            containerView.setVisibility(View.VISIBLE);
        } else {
            containerView.setVisibility(View.GONE);
        }

        this.backButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                SoundActivity.this.onBackPressed();
            }
        });
        // Updates start before recording, so the first tick, 1000 ms later, already finds the
        // recorder if it started.
        if (this.permissionGranted) {
            this.startUpdates();
            this.startRecording();
        }
        loadNativeAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the tick chain so it no longer reposts after the activity ends.
        handler.removeCallbacksAndMessages(null);
        if (this.permissionGranted) {
            this.stopRecording();
        }
    }

    /**
     * Recording is released on pause and restarted on resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (this.permissionGranted) {
            this.stopRecording();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the recorder released in onPause; the update loop was never stopped, so
        // readings resume on its next tick.
        if (this.permissionGranted) {
            this.startRecording();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Labeled blocks: breaking handleDenial jumps to the grant path at the end, and breaking
        // handleResult leaves with nothing started.
        handleResult : {
            handleDenial : {
                // Other request codes, pre-23 devices and an empty result, as from a cancelled
                // request, leave the state unchanged.
                if (requestCode != PERMISSION_REQUEST_CODE) break handleResult;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) break handleResult;
                if (grantResults.length <= 0) break handleResult;
                // The microphone permission decides here; the storage result is not inspected.
                if (this.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) break handleDenial;
                // True when the user denied but may still be asked, so the dialog's Allow button
                // repeats the request. Otherwise, as after a permanent denial, a snackbar offers
                // the app settings page.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                    new AlertDialog.Builder(this).setMessage("Audio & Gallery permissions are required to perform this action").setPositiveButton("Allow", new DialogInterface.OnClickListener(){

                        public void onClick(DialogInterface dialog, int which) {
                            SoundActivity.this.requestPermissions();
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener(){

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
                } else {
                    Snackbar snackbar = Snackbar.make(this.findViewById(R.id.rl_main), "Allow Audio, Gallery Permission", Snackbar.LENGTH_LONG);
                    snackbar.setAction("Settings", new View.OnClickListener(){

                        public void onClick(View view) {
                            if (SoundActivity.this.context == null) {
                                return;
                            }
                            Intent intent = new Intent();
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.fromParts("package", SoundActivity.this.context.getPackageName(), null));
                            // Launched with code 200 so onActivityResult rechecks the permission
                            // on return.
                            SoundActivity.this.startActivityForResult(intent, PERMISSION_REQUEST_CODE);
                        }
                    });
                    snackbar.show();
                }
                break handleResult;
            }
            // Reached only when RECORD_AUDIO is granted.
            this.permissionGranted = true;
            this.startUpdates();
            this.startRecording();
        }
    }
}
