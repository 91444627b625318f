/*
 * Keeps a tap counter with increment, decrement and reset buttons, vibrating briefly on each step,
 * with a native ad at the bottom. onCreate runs initViews, which sets context, zeroes the counter
 * and wires all four buttons to onClick, and then loadAd. onClick either changes the counter and
 * calls updateCounterView, or opens a confirm dialog whose Reset button calls resetCounter. The
 * count is kept only in the counter field, so it starts again from 0 each time onCreate runs.
 */
package pelririo.sensortest.bubble.leveler.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Vibrator;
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
import pelririo.sensortest.bubble.leveler.utils.PelriRioPrefs;
import pelririo.sensortest.bubble.leveler.utils.DeviceUtils;

public class CounterActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView containerView;
    private Context context;
    /**
     * No bound is checked: decrementing 0 gives -1, and int arithmetic makes Integer.MAX_VALUE
     * plus one wrap to Integer.MIN_VALUE.
     */
    private int counter;
    private TextView counterText;
    private ImageView decrementButton;
    private ImageView incrementButton;
    private ImageView resetButton;
    private Vibrator vibrator;

    /**
     * Requests one native ad. The unit id comes from PelriRioPrefs by key, with the string
     * resource passed in alongside.
     */
    private void loadAd() {
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        // Each loaded ad goes to showNativeAd. The failure and click overrides only call super, so
        // a failed load changes nothing on screen.
        AdLoader adLoader = new AdLoader.Builder(this.context, PelriRioPrefs.getInstance().getString(this.context, "KEY_AD_ID_ADMOB_ADVANCED_NATIVE_COUNTER_ACTIVITY", this.context.getResources().getString(R.string.ADMOB_AD_Native_Advance_UNIT_ID_COUNTER_ACTIVITY))).forNativeAd(nativeAd -> showNativeAd(nativeAd)).withAdListener(new AdListener() {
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
     * context is set first, since loadAd and showResetDialog build on it.
     */
    private void initViews() {
        this.context = this;
        this.counter = 0;
        this.counterText = findViewById(R.id.iv_counter_text);
        this.backButton = findViewById(R.id.iv_back);
        this.incrementButton = findViewById(R.id.iv_counter_increament);
        this.decrementButton = findViewById(R.id.iv_counter_decreament);
        this.resetButton = findViewById(R.id.iv_counter_reset);
        this.containerView = findViewById(R.id.tv_view_container);
        if (DeviceUtils.isNetworkAvailable(this.context)) {
            this.containerView.setVisibility(View.VISIBLE);
        } else {
            this.containerView.setVisibility(View.GONE);
        }
        this.resetButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.incrementButton.setOnClickListener(this);
        this.decrementButton.setOnClickListener(this);
        // Fetched once here and used by updateCounterView on each step.
        this.vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Skipped while context is unset. removeAllViews lets a later ad replace the earlier one.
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
     * Sets the count to 0 and shows "0" without vibrating, unlike updateCounterView, then cancel
     * closes the dialog.
     */
    private void resetCounter(DialogInterface dialog, int id) {
        this.counter = 0;
        this.counterText.setText(String.valueOf(this.counter));
        dialog.cancel();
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

    private void showResetDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.context);
        alertDialogBuilder.setTitle("Reset Counter");
        // setCancelable(false) keeps the back key and outside taps from closing the dialog, so
        // only Reset or Cancel can. Cancel leaves the count as it was.
        alertDialogBuilder.setMessage("Do you really want to reset?").setCancelable(false).setPositiveButton("Reset", (dialog, id) -> resetCounter(dialog, id))
                .setNegativeButton("Cancel", (dialog, id) -> dialog.cancel());
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Shows the new value, then vibrates for 30 ms. For example, an increment from 4 shows "5".
     */
    private void updateCounterView() {
        this.counterText.setText(String.valueOf(this.counter));
        this.vibrator.vibrate(30);
    }

    @Override
    public void onClick(View view) {
        // Every branch returns, so no case falls through to the next, and any other id is ignored.
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                return;
            case R.id.iv_counter_decreament:
                this.counter--;
                updateCounterView();
                return;
            case R.id.iv_counter_increament:
                this.counter++;
                updateCounterView();
                return;
            case R.id.iv_counter_reset:
                showResetDialog();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_counter);
        initViews();
        loadAd();
    }
}
