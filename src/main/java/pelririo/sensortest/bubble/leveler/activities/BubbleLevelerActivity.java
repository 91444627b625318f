/*
 * Shows a two-axis bubble level whose accelerometer-driven view fills the screen and whose zero
 * point can be calibrated and saved. The activity builds the layout, hooks up the back and
 * calibrate buttons and requests a native ad for a placeholder. On resume it takes a bright-screen
 * wake lock and registers BubbleView for accelerometer events, and on pause it undoes both.
 * BubbleView's sensor callback stores screen-oriented readings in currentX and currentY, and
 * onDraw subtracts the saved tare, smooths the result and draws it, then schedules the next frame.
 * The tare lives in the "BubblePrefsCalibration" preferences under "XTare" and "YTare".
 */
package pelririo.sensortest.bubble.leveler.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.TextPaint;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.text.NumberFormat;
import java.util.Locale;

import pelririo.sensortest.bubble.leveler.R;
import pelririo.sensortest.bubble.leveler.utils.DeviceUtils;
import pelririo.sensortest.bubble.leveler.utils.PelriRioPrefs;

/**
 * Owns the system services and tuning values that the inner BubbleView reads directly, so these
 * fields must be set before that view is constructed.
 */
public class BubbleLevelerActivity extends FragmentActivity {
    private WindowManager windowManager;
    private PowerManager powerManager;
    public SensorManager sensorManager;
    public BubbleView bubbleView;
    public boolean isCalibrated;
    public boolean isXAxisLocked;
    public boolean isYAxisLocked;
    /**
     * Pixels per smoothed tilt unit for the round bubble on the dial; multiplied by the dial-size
     * factor in BubbleView's constructor.
     */
    public float bubbleScaleX;
    public float bubbleScaleY;
    /**
     * Pixels per smoothed tilt unit for the oval bubbles on the two bars, scaled the same way as
     * bubbleScaleX and bubbleScaleY.
     */
    public float tiltScaleX;
    public float tiltScaleY;
    /**
     * Multiplies the smoothed tilt to give the degree values printed under the dial and used for
     * the range checks in onDraw.
     */
    public float sensitivity;
    public Display display;
    Vibrator vibrator;
    /**
     * Static, so it is reassigned to the newest instance's activity preferences each time onCreate
     * runs.
     */
    public static SharedPreferences preferences;
    private PowerManager.WakeLock wakeLock;
    private Context context;
    int resumeCount;
    /**
     * Rebuilt on every frame in which the bubble is out of range, with exactly one entry of each
     * array set to pick the edge marker drawn on each bar.
     */
    boolean[] yQuadrantFlags;
    boolean[] xQuadrantFlags;

    public BubbleLevelerActivity() {
        this.resumeCount = 0;
        this.yQuadrantFlags = new boolean[]{false, false, false, false};
        this.xQuadrantFlags = new boolean[]{false, false, false, false};
        this.bubbleScaleX = 17.0F;
        this.bubbleScaleY = 17.0F;
        this.tiltScaleX = 20.0F;
        this.tiltScaleY = 20.0F;
        this.sensitivity = 6.164F;
        this.display = null;
        this.wakeLock = null;
    }

    /**
     * Requests one native ad with video starting muted; on success it is handed to showNativeAd,
     * and on failure the placeholder is left unchanged.
     */
    private void loadNativeAd() {

        final VideoOptions adMobVideoOptions = new VideoOptions.Builder().setStartMuted(true).build();

        final NativeAdOptions adMobNativeAdOptions = new NativeAdOptions.Builder()
                .setVideoOptions(adMobVideoOptions)
                .build();


        // The ad unit id is read from PelriRioPrefs under the given key, and the string resource
        // is used as the fallback value when nothing is stored.
        AdLoader adLoader = new AdLoader.Builder(context, PelriRioPrefs.getInstance().getString(context, "KEY_AD_ID_ADMOB_ADVANCED_NATIVE_LEVELER_ACTIVITY", context.getResources().getString(R.string.ADMOB_AD_Native_Advance_UNIT_ID_LEVELER_ACTIVITY)))
                .forNativeAd(nativeAd -> {
                    // Show the ad.
                    showNativeAd(nativeAd);
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {

                        super.onAdFailedToLoad(adError);
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                    }
                })
                .withNativeAdOptions(adMobNativeAdOptions)
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }


    /**
     * Runs only while context is set, which onCreate does before loadNativeAd is called.
     */
    private void showNativeAd(NativeAd nativeAd) {
        if (context != null) {
            FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);
            NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_native_bottom, null);
            bindNativeAdView(nativeAd, adView);
            // Old children are removed first, so a second loaded ad replaces the first instead of
            // stacking below it.
            frameLayout.removeAllViews();
            frameLayout.addView(adView);
            findViewById(R.id.tv_view_container).setVisibility(View.GONE);
            frameLayout.setVisibility(View.VISIBLE);
        }

    }

    private void onBackButtonClicked(View view) {
        finish();

    }

    /**
     * Takes the current raw reading as the new zero and writes it to storage, so the same level is
     * kept after a restart.
     */
    private void onCalibrateConfirmed(DialogInterface dialogInterface, int i) {
        bubbleView.captureTare();
        bubbleView.saveCalibration();
        dialogInterface.cancel();
    }

    /**
     * captureTare is immediately overwritten by resetTare, so the stored tare always ends up as 0
     * and 0.
     */
    private void onCalibrateReset(DialogInterface dialogInterface, int i) {
        bubbleView.captureTare();
        bubbleView.resetTare();
        bubbleView.saveCalibration();
        dialogInterface.cancel();
    }

    /**
     * Positive stores the current reading as zero, negative clears the zero, and neutral or
     * tapping outside closes the dialog without changes.
     */
    private void showCalibrationDialog(View view) {
        final AlertDialog.Builder calibrationAlertBox = new AlertDialog.Builder(this);
        calibrationAlertBox.setMessage("Calibration");
        calibrationAlertBox.setCancelable(true);
        calibrationAlertBox.setPositiveButton("Calibrate", (dialog, which) -> {
            onCalibrateConfirmed(dialog, which);
        });
        calibrationAlertBox.setNegativeButton("Reset", (dialog, which) -> {
            onCalibrateReset(dialog, which);
        });
        calibrationAlertBox.setNeutralButton("Cancel", (dialog, which) -> {
            dialog.cancel();
        });
        calibrationAlertBox.create().show();
    }

    /**
     * Registers each asset view with the ad view before filling it; setNativeAd is called last,
     * after all assets are bound.
     */
    private void bindNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        // A missing body or call to action is made INVISIBLE, which keeps its layout space, while
        // a missing icon below is made GONE and frees it.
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

    @Override
    public void onBackPressed() {
        // RESULT_OK is reported to the caller before the activity finishes.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // sensorManager must be assigned before BubbleView is built, because its constructor looks
        // up the accelerometer through this field.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        preferences = getPreferences(MODE_PRIVATE);
        if (windowManager != null) {
            display = windowManager.getDefaultDisplay();
        }

        if (powerManager != null) {
            // A bright-screen lock tagged with the class name keeps the display on; it is only
            // created here and is held between onResume and onPause.
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, getClass().getName());
        }
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Construction decodes all bitmaps and scales the activity's bubble and tilt factors in
        // place, so each new BubbleView multiplies them again.
        bubbleView = new BubbleView(this);

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inDither = true;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);

        RelativeLayout activity_bubble = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_bubble, null, false);
        LinearLayout bubbleContainer = activity_bubble.findViewById(R.id.bubble_container);
        bubbleContainer.addView(bubbleView);
        bubbleContainer.setGravity(Gravity.CENTER);
        setContentView(activity_bubble);


        // The ad text container is shown only when a network is available; showNativeAd hides it
        // again once an ad arrives.
        if (DeviceUtils.isNetworkAvailable(context)) {
            findViewById(R.id.tv_view_container).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv_view_container).setVisibility(View.GONE);
        }


        findViewById(R.id.iv_back).setOnClickListener(view -> {
            onBackButtonClicked(view);
        });


        findViewById(R.id.iv_calibrate).setOnClickListener(view -> {
            showCalibrationDialog(view);
        });


        loadNativeAd();


    }

    @Override
    public void onDestroy() {
        // Clears only the in-memory tare; nothing is saved here, so the stored calibration
        // survives.
        bubbleView.resetTare();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Item 1 captures the zero and item 2 clears it, and both fall through to a save; item 3
        // is consumed without saving, and any other id is left to the framework.
        switch (menuItem.getItemId()) {
            case 1:
                bubbleView.captureTare();
                break;
            case 2:
                bubbleView.resetTare();
                break;
            case 3:
                return true;
            default:
                return false;
        }
        bubbleView.saveCalibration();
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // stopSensor calls the manager without a null check, so the guard here is what keeps it
        // from running with no manager.
        if (bubbleView != null && sensorManager != null) {
            bubbleView.stopSensor();
        }
        if (wakeLock != null) {
            wakeLock.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.resumeCount = 0;
        if (wakeLock != null) {
            // acquire without a timeout is matched by the release in onPause, so the screen stays
            // on only while the activity is in the foreground.
            wakeLock.acquire();
        }
        if (bubbleView != null && sensorManager != null) {
            bubbleView.startSensor();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Acts as both the sensor listener and the drawing surface: onSensorChanged writes currentX
     * and currentY, and onDraw reads them on the UI thread each frame.
     */
    class BubbleView extends View implements SensorEventListener {
        private Bitmap centerCircleBitmap;
        private Bitmap dialBitmap;
        private Bitmap hollowHorizontalBitmap;
        private Bitmap horizontalBitmap;
        private Bitmap ovalBubbleBitmap;
        private Bitmap hTopBitmap;
        private Bitmap marginDownBitmap;
        /**
         * Latest raw reading after remapping to screen orientation; 0 until the first event
         * arrives.
         */
        private float currentX;
        private float currentY;
        TextPaint textPaint = new TextPaint();
        Rect textBounds = new Rect();
        private Bitmap textBackgroundBitmap;
        private Bitmap roundBubbleBitmap;
        private Sensor sensor;
        private Bitmap rotatedHTopBitmap;
        /**
         * Zero offset subtracted from the raw reading; loaded from storage in the constructor and
         * changed by captureTare and resetTare.
         */
        private float tareX;
        private float tareY;
        private Bitmap rotatedHorizontalBitmap;
        private Bitmap rotatedHollowBitmap;
        private Bitmap rotatedOvalBitmap;
        private Bitmap rotatedMarginBitmap180;
        Matrix rotationMatrix;
        private Bitmap rotatedMarginBitmap90;
        private Bitmap rotatedMarginBitmap270;
        /**
         * Smoothed tilt carried between frames; a value of exactly 0 makes onDraw snap it to the
         * current tilt.
         */
        private float smoothedX;
        private float smoothedY;

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {
        }

        public BubbleView(Context context) {
            super(context);
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(50);
            textPaint.setTypeface(Typeface.SERIF);
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setColor(0xffbfbfbf);
            rotationMatrix = new Matrix();

            isCalibrated = false;
            isXAxisLocked = false;
            isYAxisLocked = false;
            smoothedX = 0.0f;
            smoothedY = 0.0f;


            if (sensorManager != null) {
                // sensor stays null on a device without an accelerometer, and startSensor then
                // registers nothing.
                sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            }
            // Missing keys default to 0, so a first launch draws the raw reading uncorrected.
            SharedPreferences sharedPreferences = getSharedPreferences("BubblePrefsCalibration", MODE_PRIVATE);
            tareX = sharedPreferences.getFloat("XTare", 0.0f);
            tareY = sharedPreferences.getFloat("YTare", 0.0f);

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inDither = true;
            opts.inPreferredConfig = Bitmap.Config.RGB_565;

            // One matrix is reused: 90 degrees for the side bar's bitmaps, then 180 and 270 for
            // the margin markers.
            Matrix matrix = new Matrix();
            matrix.setRotate(90.0f);
            dialBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_bubble_normal_dial, opts);
            horizontalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_bubble_horizontal, opts);
            rotatedHorizontalBitmap = Bitmap.createBitmap(horizontalBitmap, 0, 0, horizontalBitmap.getWidth(), horizontalBitmap.getHeight(), matrix, false);
            centerCircleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gcenter_circle, opts);
            hollowHorizontalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ghorizontal_hollow, opts);
            rotatedHollowBitmap = Bitmap.createBitmap(hollowHorizontalBitmap, 0, 0, hollowHorizontalBitmap.getWidth(), hollowHorizontalBitmap.getHeight(), matrix, false);
            roundBubbleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bubble_normal_round, opts);
            ovalBubbleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bubble_sq_oval, opts);
            textBackgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.text_view_shape, opts);
            rotatedOvalBitmap = Bitmap.createBitmap(ovalBubbleBitmap, 0, 0, ovalBubbleBitmap.getWidth(), ovalBubbleBitmap.getHeight(), matrix, false);
            marginDownBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bubble_margin_down, opts);
            hTopBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bubble_h_top, opts);
            rotatedMarginBitmap90 = Bitmap.createBitmap(marginDownBitmap, 0, 0, marginDownBitmap.getWidth(), marginDownBitmap.getHeight(), matrix, false);
            matrix.setRotate(180.0f);
            rotatedMarginBitmap180 = Bitmap.createBitmap(marginDownBitmap, 0, 0, marginDownBitmap.getWidth(), marginDownBitmap.getHeight(), matrix, false);
            matrix.setRotate(270.0f);
            rotatedMarginBitmap270 = Bitmap.createBitmap(marginDownBitmap, 0, 0, marginDownBitmap.getWidth(), marginDownBitmap.getHeight(), matrix, false);

            // Sizes assume a dial 330 pixels across; for example a 660 pixel dial gives a factor
            // of 2, turning tiltScaleX 20 into 40 and bubbleScaleX 17 into 34.
            float widthFactor = dialBitmap.getWidth() / 330.0f;
            float heightFactor = dialBitmap.getHeight() / 330.0f;
            tiltScaleX *= widthFactor;
            tiltScaleY *= heightFactor;
            bubbleScaleX *= widthFactor;
            bubbleScaleY *= heightFactor;
            // The matrix still holds the 270 degree rotation here, so that is the arrow's first
            // orientation; onDraw rebuilds it whenever it draws the arrow.
            rotatedHTopBitmap = Bitmap.createBitmap(hTopBitmap, 0, 0, hTopBitmap.getWidth(), hTopBitmap.getHeight(), matrix, false);
        }

        public void startSensor() {
            if (sensorManager != null && sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
            }
        }

        /**
         * Unregisters this listener from every sensor it was registered for.
         */
        public void stopSensor() {
            sensorManager.unregisterListener(this);
        }

        /**
         * commit writes synchronously, so the values are stored before the dialog or menu handler
         * returns.
         */
        public void saveCalibration() {
            SharedPreferences sharedPreferences = getSharedPreferences("BubblePrefsCalibration", MODE_PRIVATE);
            if (sharedPreferences != null) {
                SharedPreferences.Editor edit = sharedPreferences.edit();
                if (edit != null) {
                    edit.putFloat("XTare", tareX);
                    edit.putFloat("YTare", tareY);
                    edit.commit();
                }
            }
        }

        /**
         * Uses the unsmoothed reading, so the zero point is wherever the device sits at that
         * moment.
         */
        public void captureTare() {
            tareX = currentX;
            tareY = currentY;
        }

        public void resetTare() {
            tareX = 0.0f;
            tareY = 0.0f;
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Tilt is the raw reading minus the tare, in the same units as the sensor values.
            float tiltX = currentX - tareX;
            float tiltY = currentY - tareY;
            float canvasWidth = (float) canvas.getWidth();
            float canvasHeight = (float) canvas.getHeight();
            float dialHeight = (float) dialBitmap.getHeight();
            float dialWidth = (float) dialBitmap.getWidth();
            float horizontalWidth = (float) horizontalBitmap.getWidth();
            float horizontalHeight = (float) horizontalBitmap.getHeight();
            float roundBubbleHeight = (float) roundBubbleBitmap.getHeight();
            float ovalHeight = (float) ovalBubbleBitmap.getHeight();
            float ovalWidth = (float) ovalBubbleBitmap.getWidth();
            float marginWidth = (float) marginDownBitmap.getWidth();
            float marginHeight = (float) marginDownBitmap.getHeight();
            // Horizontal space left beside the dial for the side bar; a negative result is
            // replaced by a fixed 5 pixel gap.
            float widthMinusDial = horizontalWidth - dialHeight;
            float sideGap = widthMinusDial - horizontalHeight;
            if (sideGap < 0.0f) {
                sideGap = 5.0f;
            }
            float dimension = getResources().getDimension(R.dimen.disk_margin_top);
            // Integer division, so a 170 pixel background gives 10 pixels of left padding for the
            // labels.
            float textPadding = textBackgroundBitmap.getWidth() / 17;
            float textGap = widthMinusDial - textBackgroundBitmap.getHeight();
            if (textGap < 0.0f) {
                textGap = 1.0f;
            }
            // Centres the stack of top bar, dial and text area; for example a 1000 pixel canvas
            // with a bar 60 high and 330 wide gives 500 - (120 + 330) / 2 = 275.
            float topBarY = canvasHeight / 2.0f - (horizontalHeight * 2.0f + horizontalWidth) / 2.0f;
            // Also catches the first frame, since both smoothed values start at 0, so the bubble
            // starts at the current reading instead of gliding in from the centre.
            if (smoothedX == 0.0f) {
                smoothedX = tiltX;
            }
            if (smoothedY == 0.0f) {
                smoothedY = tiltY;
            }
            float previousX = smoothedX;
            float previousY = smoothedY;
            // Move the shown tilt a sixth of the way toward the current reading
            float newX;
            // For example previous 1.0 and tilt 2.2 give 1.0 + 1.2 / 6 = 1.2; previous 1.0 and
            // tilt 0.4 keep 1.0 in this branch and then add -0.6 / 6 to reach 0.9; a difference
            // within ±0.01 leaves the value unchanged.
            if (tiltX - previousX >= 0.01) {
                newX = (tiltX - previousX) / 6.0f + previousX;
            } else {
                newX = previousX;
            }
            if (tiltX - previousX <= -0.01) {
                newX += (tiltX - previousX) / 6.0f;
            }
            float newY;
            if (tiltY - previousY >= 0.01) {
                newY = (tiltY - previousY) / 6.0f + previousY;
            } else {
                newY = previousY;
            }
            if (tiltY - previousY <= -0.01) {
                newY += (tiltY - previousY) / 6.0f;
            }
            smoothedX = newX;
            smoothedY = newY;
            // For example a smoothed tilt of 1.2 times 6.164 gives about 7.40 degrees.
            float degreesX = newX * sensitivity;
            float degreesY = sensitivity * newY;
            float halfHorizontalWidth = horizontalWidth / 2.0f;
            // The top bar and dial share dialLeft, the side bar sits to the right of the dial
            // after sideGap, and every bubble is centred on its track by subtracting half its own
            // size.
            float dialLeft = canvasWidth / 2.0f - halfHorizontalWidth;
            float dialTop = dimension + horizontalHeight + topBarY;
            float sideBarLeft = dialLeft + dialWidth + sideGap;
            float halfDialWidth = dialWidth / 2.0f;
            float dialCenterX = halfDialWidth + dialLeft;
            float halfRoundBubble = roundBubbleHeight / 2.0f;
            float roundBubbleLeft = dialCenterX - halfRoundBubble;
            float dialCenterY = halfDialWidth + dialTop;
            float roundBubbleTop = dialCenterY - halfRoundBubble;
            float halfOvalWidth = ovalWidth / 2.0f;
            float sideOvalTop = halfHorizontalWidth + dialTop - halfOvalWidth;
            float halfHorizontalHeight = horizontalHeight / 2.0f;
            float sideBarCenterX = halfHorizontalHeight + sideBarLeft;
            float halfOvalHeight = ovalHeight / 2.0f;
            float sideOvalLeft = sideBarCenterX - halfOvalHeight;
            float topOvalLeft = halfHorizontalWidth + dialLeft - halfOvalWidth;
            float topOvalTop = topBarY + (halfHorizontalHeight - halfOvalHeight);
            // The arrow is centred on the dial like the round bubble, using the bitmap rebuilt on
            // the previous out-of-range frame.
            float arrowLeft = dialCenterX - rotatedHTopBitmap.getWidth() / 2;
            float arrowTop = dialCenterY - rotatedHTopBitmap.getHeight() / 2;
            double angle = 0.0;
            float bubbleX;
            float bubbleY;
            // Outside the dial the bubble is pinned to its rim in the tilt direction
            if (newX * newX + newY * newY > 46.24F) {
                // For example newX 6 and newY 4 give 52, above 46.24, so atan(4/6) ≈ 0.588 rad and
                // the bubble sits at (5.82, 3.88), length 7; a negative newX adds π so the angle
                // points into the left half, and newX 0 gives an infinite ratio and ±π/2.
                double atan = Math.atan(newY / newX);
                angle = newX < 0.0f ? atan + Math.PI : atan;
                bubbleY = (float) Math.sin(angle) * 7.0f;
                bubbleX = (float) Math.cos(angle) * 7.0f;
            } else {
                bubbleY = newY;
                bubbleX = newX;
            }
            // Stays 0 while the bubble is inside the dial, so the arrow angle only matters in the
            // out-of-range branch, which is reached only when the squared length is above 46.24.
            float angleDegrees = (float) (angle * 180.0 / Math.PI);
            canvas.drawBitmap(dialBitmap, dialLeft, dialTop, null);
            canvas.drawBitmap(rotatedHorizontalBitmap, sideBarLeft, dialTop, null);
            canvas.drawBitmap(horizontalBitmap, dialLeft, topBarY, null);
            float textTop = dialTop + dialHeight + textGap;
            canvas.drawBitmap(textBackgroundBitmap, dialLeft, textTop, null);
            this.textPaint.setTextSize(textBackgroundBitmap.getHeight() / 2);
            // Each label is drawn only while its degree value is strictly within ±46; its baseline
            // sits at 70% of the text background height, Y at the middle and X at the left.
            if (degreesY < 46.0f && degreesY > -46.0f) {
                // Rounds to the nearest 0.2 degree: 7.3968 × 5 = 36.98, rounded to 37, then 37 × 2
                // / 10 = 7.4.
                float roundedY = Math.round(degreesY * 5.0f) * 2 / 10.0f;
                NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.getDefault());
                numberFormat.setMinimumFractionDigits(1);
                String text = getResources().getString(R.string.coordinate_y, numberFormat.format(roundedY));
                this.textPaint.getTextBounds(text, 0, text.length(), this.textBounds);
                canvas.drawText(text, textBackgroundBitmap.getWidth() / 2 + dialLeft + textPadding, textTop + textBackgroundBitmap.getHeight() * 0.7f, this.textPaint);
            }
            if (degreesX < 46.0f && degreesX > -46.0f) {
                float roundedX = Math.round(degreesX * 5.0f) * 2 / 10.0f;
                NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.getDefault());
                numberFormat.setMinimumFractionDigits(1);
                String text = getResources().getString(R.string.coordinate_x, numberFormat.format(roundedX));
                this.textPaint.getTextBounds(text, 0, text.length(), this.textBounds);
                canvas.drawText(text, dialLeft + textPadding, textGap + dialTop + dialHeight + textBackgroundBitmap.getHeight() * 0.7f, this.textPaint);
            }
            // The lock checks use the same 0.2 degree rounding as the labels, with the X value
            // forced to 0 while isXAxisLocked is set.
            float lockTestX;
            if (!isXAxisLocked) {
                lockTestX = Math.round(degreesX * 5.0f) * 2 / 10.0f;
            } else {
                lockTestX = 0.0f;
            }
            float lockTestY = Math.round(5.0f * degreesY) * 2 / 10.0f;

            // Sets the Y lock when both rounded values are exactly 0, or when one is 0 and the
            // other is beyond ±45.
            if (!isYAxisLocked &&
                    ((lockTestX == 0.0f && lockTestY == 0.0f)
                            ||
                            (lockTestX == 0.0f && (lockTestY > 45.0f || lockTestY < -45.0f))
                            ||
                            (lockTestY == 0.0f && (lockTestX > 45.0f || lockTestX < -45.0f)))) {

                isYAxisLocked = true;

            }

            // Clears the Y lock when both values are 0, when both are within ±45, or when one is
            // beyond ±45 while the other is not 0; this check runs right after the one above in
            // the same frame.
            if (isYAxisLocked && ((lockTestX == 0.0f && lockTestY == 0.0f)
                            ||
                            lockTestY < 45.0f && lockTestY > -45.0f && lockTestX < 45.0f && lockTestX > -45.0f
                            ||
                            lockTestX != 0.0f && (lockTestY > 45.0f || lockTestY < -45.0f)
                            ||
                            lockTestY != 0.0f && (lockTestX > 45.0f || lockTestX < -45.0f))) {
                isYAxisLocked = false;
            }

            // Below a combined 58 degrees the bubbles move with the tilt; at 58 or more an arrow
            // on the dial and markers at the bar ends show the direction instead.
            if (Math.abs(degreesX) + Math.abs(degreesY) < 58.0f) {
                // Screen y grows downward, so the y offset is subtracted and a positive tilt moves
                // the bubbles up.
                canvas.drawBitmap(roundBubbleBitmap, bubbleScaleX * bubbleX + roundBubbleLeft, roundBubbleTop - bubbleScaleY * bubbleY, null);
                canvas.drawBitmap(rotatedOvalBitmap, sideOvalLeft, sideOvalTop - tiltScaleY * newY, null);
                canvas.drawBitmap(ovalBubbleBitmap, tiltScaleX * newX + topOvalLeft, topOvalTop, null);
            } else {
                rotationMatrix.reset();
                // For example an angle of 0 degrees gives 450, the same as 90, and an angle of 90
                // gives 360, the bitmap's own orientation.
                rotationMatrix.setRotate(360.0f - angleDegrees + 90.0f);
                rotatedHTopBitmap = Bitmap.createBitmap(hTopBitmap, 0, 0, hTopBitmap.getWidth(), hTopBitmap.getHeight(), rotationMatrix, false);
                canvas.drawBitmap(rotatedHTopBitmap, bubbleScaleX * bubbleX + arrowLeft, arrowTop - bubbleScaleY * bubbleY, null);

                // The side bar's flag follows X when |degreesY| ≤ 46 (index 0 for X ≥ 0, 2 for X ≤
                // 0) and otherwise follows Y (1 above 0, 3 otherwise); the top bar's flag works
                // the same way with the axes swapped.
                for (int i = 0; i < 4; i++) {
                    yQuadrantFlags[i] = false;
                    xQuadrantFlags[i] = false;
                }
                if (degreesY <= 46.0f && degreesY >= -46.0f && degreesX >= 0.0f) {
                    xQuadrantFlags[0] = true;
                } else if (degreesY <= 46.0f && degreesY >= -46.0f && degreesX <= 0.0f) {
                    xQuadrantFlags[2] = true;
                } else if (degreesY > 0.0f) {
                    xQuadrantFlags[1] = true;
                } else {
                    xQuadrantFlags[3] = true;
                }
                if (degreesX <= 46.0f && degreesX >= -46.0f && degreesY >= 0.0f) {
                    yQuadrantFlags[1] = true;
                } else if (degreesX <= 46.0f && degreesX >= -46.0f && degreesY <= 0.0f) {
                    yQuadrantFlags[3] = true;
                } else if (degreesX > 0.0f) {
                    yQuadrantFlags[0] = true;
                } else {
                    yQuadrantFlags[2] = true;
                }
                // Markers at indexes 0 and 2 follow the tilt along their bar, while those at 1 and
                // 3 are pinned to the bar's far ends.
                if (xQuadrantFlags[0]) {
                    canvas.drawBitmap(rotatedMarginBitmap90, sideBarLeft + horizontalHeight - marginHeight, sideOvalTop - tiltScaleY * newY, null);
                }
                if (xQuadrantFlags[1]) {
                    canvas.drawBitmap(marginDownBitmap, sideBarCenterX - marginWidth / 2.0f, dialTop, null);
                }
                if (xQuadrantFlags[2]) {
                    canvas.drawBitmap(rotatedMarginBitmap270, sideBarLeft, sideOvalTop - tiltScaleY * newY, null);
                }
                if (xQuadrantFlags[3]) {
                    canvas.drawBitmap(rotatedMarginBitmap180, sideBarCenterX - marginWidth / 2.0f, dialTop + horizontalWidth - marginHeight, null);
                }
                if (yQuadrantFlags[0]) {
                    canvas.drawBitmap(rotatedMarginBitmap90, dialLeft + horizontalWidth - marginHeight, halfHorizontalHeight + topBarY - marginWidth / 2.0f, null);
                }
                if (yQuadrantFlags[1]) {
                    canvas.drawBitmap(marginDownBitmap, tiltScaleX * newX + topOvalLeft, topBarY, null);
                }
                if (yQuadrantFlags[2]) {
                    canvas.drawBitmap(rotatedMarginBitmap270, dialLeft, halfHorizontalHeight + topBarY - marginWidth / 2.0f, null);
                }
                if (yQuadrantFlags[3]) {
                    canvas.drawBitmap(rotatedMarginBitmap180, tiltScaleX * newX + topOvalLeft, topBarY + horizontalHeight - marginHeight, null);
                }
            }
            // Overlays are drawn after the bubbles so the centre ring and the hollow bar frames
            // sit on top of them; the 1 pixel offsets align the frames with the bars.
            canvas.drawBitmap(centerCircleBitmap, dialLeft, dialTop, null);
            canvas.drawBitmap(rotatedHollowBitmap, sideBarLeft + 1.0f, dialTop, null);
            canvas.drawBitmap(hollowHorizontalBitmap, dialLeft, topBarY - 1.0f, null);

            // Requests another draw straight away, so the view redraws continuously and the
            // smoothing keeps advancing even when no new sensor event arrives.
            invalidate();
        }

        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            boolean calibrated = isCalibrated;
            // Only accelerometer events are used. Readings are remapped by display
            // rotation 0, 90, 180 or 270 degrees so x and y follow the screen as it is held.
            // Without a display both readings fall back to zero.
            if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER && display != null) {
                switch (display.getRotation()) {
                    case Surface.ROTATION_0:
                        currentX = sensorEvent.values[0];
                        currentY = sensorEvent.values[1];
                        return;
                    case Surface.ROTATION_90:
                        currentX = -sensorEvent.values[1];
                        currentY = sensorEvent.values[0];
                        return;
                    case Surface.ROTATION_180:
                        currentX = -sensorEvent.values[0];
                        currentY = -sensorEvent.values[1];
                        return;
                    default:
                        // Reached for ROTATION_270 and any other rotation value, swapping the axes
                        // opposite to the 90 degree case.
                        currentX = sensorEvent.values[1];
                        currentY = -sensorEvent.values[0];
                        return;
                }
            } else if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                currentX = 0.0f;
                currentY = 0.0f;
            }
        }
    }
}
