/*
 * Runs a stopwatch with start, stop, lap and reset, lists laps newest first, and shows a native ad
 * below. Time is kept as accumulatedTime, the total from closed segments, plus sessionTime, the
 * span since startTime; timerRunnable recomputes both on the main handler and writes the formatted
 * sum to the display. toggleStartStop opens and closes segments. resetOrRecordLap either clears
 * everything while stopped or, while running, records the shown time and opens a new segment.
 * initViews must run before any button press or tick, since it creates the handler and the lap
 * list.
 */
package pelririo.sensortest.bubble.leveler.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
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

import app.laps.LapAdapter;
import app.laps.LapTime;

import java.util.ArrayList;

import pelririo.sensortest.bubble.leveler.R;
import pelririo.sensortest.bubble.leveler.utils.DeviceUtils;
import pelririo.sensortest.bubble.leveler.utils.PelriRioPrefs;

public class StopWatchActivity
        extends AppCompatActivity {

    private TextView timeView;
    private Button startPauseButton;
    private ListView lapListView;
    private ImageView backButton;
    private TextView containerView;
    /**
     * True before the first start and after each stop; it decides what both buttons do.
     */
    private boolean isStopped = true;
    /**
     * Length of the running segment as of the last tick.
     */
    private long sessionTime = 0L;
    /**
     * elapsedRealtime at the start of the current segment; that clock keeps counting in deep sleep
     * and ignores wall clock changes.
     */
    private long startTime;
    private long lapBaseTime;
    private Handler handler;
    private Button resetLapButton;
    private LapAdapter lapAdapter;
    public Runnable timerRunnable;
    private ArrayList<LapTime> laps;
    /**
     * accumulatedTime plus sessionTime, the value on display.
     */
    private long elapsedTime;
    private Context context;
    private int lapCount = 0;
    /**
     * Scratch values written by formatTime on each call.
     */
    private int minutes, seconds, centiseconds;

    /**
     * Sum of all closed segments; it grows on each stop and each lap.
     */
    private long accumulatedTime;

    private void loadNativeAd() {
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        new AdLoader.Builder(StopWatchActivity.this.context, PelriRioPrefs.getInstance().getString(StopWatchActivity.this.context, "KEY_AD_ID_ADMOB_ADVANCED_NATIVE_STOP_WATCH_ACTIVITY", StopWatchActivity.this.context.getResources().getString(R.string.ADMOB_AD_Native_Advance_UNIT_ID_STOP_WATCH_ACTIVITY))).forNativeAd(nativeAd -> StopWatchActivity.this.showNativeAd(nativeAd)).withAdListener(new AdListener(){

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

    public StopWatchActivity() {
        this.accumulatedTime = 0L;
        // Built in the constructor, but it reads handler and timeView, which initViews sets later,
        // so it must not be posted before onCreate.
        this.timerRunnable = new Runnable(){

            @Override
            public void run() {
                StopWatchActivity.this.sessionTime = SystemClock.elapsedRealtime() - StopWatchActivity.this.startTime;
                StopWatchActivity.this.elapsedTime = StopWatchActivity.this.accumulatedTime + StopWatchActivity.this.sessionTime;
                StopWatchActivity.this.timeView.setText(StopWatchActivity.this.formatTime(StopWatchActivity.this.elapsedTime));
                // Reposts with no delay, so the display refreshes as often as the main looper
                // allows until removeCallbacks stops it.
                StopWatchActivity.this.handler.postDelayed(this, 0L);
            }
        };
    }

    /**
     * Called from onCreate after setContentView, since every lookup depends on the inflated
     * layout.
     */
    private void initViews() {
        this.context = this;
        this.resetLapButton = this.findViewById(R.id.btn_reset_lap);
        this.startPauseButton = this.findViewById(R.id.btn_start_pause);
        this.timeView = this.findViewById(R.id.tv_time_view);
        this.lapListView = this.findViewById(R.id.list_view);
        this.backButton = this.findViewById(R.id.iv_back);
        containerView = findViewById(R.id.tv_view_container);


        if (DeviceUtils.isNetworkAvailable(context)) {
            containerView.setVisibility(View.VISIBLE);
        } else {
            containerView.setVisibility(View.GONE);
        }

        this.handler = new Handler();
        this.laps = new ArrayList<LapTime>();
        // The adapter holds this list, so lap changes appear after notifyDataSetChanged.
        this.lapAdapter = new LapAdapter(this, R.layout.row_lap_time, this.laps);
        this.lapListView.setAdapter(this.lapAdapter);
        this.backButton.setOnClickListener(view -> StopWatchActivity.this.onBackClicked(view));
        this.startPauseButton.setOnClickListener(view -> StopWatchActivity.this.toggleStartStop(view));
        this.resetLapButton.setOnClickListener(view -> StopWatchActivity.this.resetOrRecordLap(view));
    }

    private void showNativeAd(NativeAd unifiedNativeAd) {
        if (this.context != null) {
            FrameLayout frameLayout = StopWatchActivity.this.findViewById(R.id.fl_adplaceholder);
            NativeAdView adView = (NativeAdView)StopWatchActivity.this.getLayoutInflater().inflate(R.layout.ad_native_bottom, null);
            this.populateNativeAdView(unifiedNativeAd, adView);
            frameLayout.removeAllViews();
            frameLayout.addView(adView);
            this.containerView.setVisibility(View.GONE);
            frameLayout.setVisibility(View.VISIBLE);
        }
    }


    private void onBackClicked(View view) {
        this.onBackPressed();
    }

    /**
     * Start opens a segment at the current time and starts the tick. Stop folds the last tick's
     * sessionTime into the totals and removes the tick, so the display stays at its last value.
     */
    private void toggleStartStop(View view) {
        if (this.isStopped) {
            this.startTime = SystemClock.elapsedRealtime();
            this.handler.postDelayed(this.timerRunnable, 0L);
            this.startPauseButton.setText("Stop");
            this.resetLapButton.setText("Lap");
            this.resetLapButton.setEnabled(true);
            this.isStopped = false;
        } else {
            this.lapBaseTime += this.sessionTime;
            this.accumulatedTime += this.sessionTime;
            this.handler.removeCallbacks(this.timerRunnable);
            this.startPauseButton.setText("Start");
            this.resetLapButton.setText("Reset");
            this.isStopped = true;
        }
    }

    /**
     * While stopped, zeroes every counter and the list and disables the button until the next
     * start. While running, saves the displayed text as a lap, adds the segment to accumulatedTime
     * and opens a new segment at the current time. The total keeps counting, so each lap shows the
     * total at that moment, not a split.
     */
    private void resetOrRecordLap(View view) {
        if (this.isStopped) {
            this.elapsedTime = 0L;
            this.accumulatedTime = 0L;
            this.startTime = 0L;
            this.sessionTime = 0L;
            this.lapBaseTime = 0L;
            this.resetLapButton.setText("Lap");
            this.timeView.setText("00:00.00");
            this.resetLapButton.setEnabled(false);
            this.lapCount = 0;
            this.laps.clear();
        } else {
            // Pre-increment, so the first lap is named Lap rec 1.
            String lapName = "Lap rec " + (this.lapCount += 1);
            LapTime newLap = new LapTime(lapName, this.timeView.getText().toString());
            this.lapBaseTime = 0L;
            // Inserted at index 0 so the newest lap sits at the top, where the list scrolls to.
            this.laps.add(0, newLap);
            this.accumulatedTime += this.sessionTime;
            this.startTime = SystemClock.elapsedRealtime();
            this.lapListView.smoothScrollToPosition(0);
        }
        this.lapAdapter.notifyDataSetChanged();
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
     * Splits milliseconds into mm:ss.cc, taking hundredths as the millisecond remainder divided by
     * 10. For 75,432 ms: seconds 75, minutes 1, seconds 15, hundredths 432 / 10 = 43, giving
     * 01:15.43. Minutes are not wrapped, so past 99 they print three digits.
     */
    public String formatTime(long timeInMillis) {
        this.seconds = (int)(timeInMillis / 1000L);
        this.minutes = this.seconds / 60;
        this.seconds %= 60;
        this.centiseconds = (int)(timeInMillis % 1000L);
        return String.format("%02d", this.minutes) + ":" + String.format("%02d", this.seconds) + "." + String.format("%02d", this.centiseconds / 10);
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_OK to the caller; the back icon reaches this through onBackClicked.
        this.setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_stop_watch);
        this.initViews();
        loadNativeAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the tick chain; otherwise the runnable would keep reposting after the activity is
        // gone.
        if (this.handler != null && this.timerRunnable != null) {
            this.handler.removeCallbacks(this.timerRunnable);
        }
    }
}
