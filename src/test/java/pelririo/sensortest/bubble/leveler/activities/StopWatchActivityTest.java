/*
 * Checks StopWatchActivity's start, lap, stop and reset buttons with Robolectric's clock moved by
 * hand, and checks formatTime on its own. The after helper moves SystemClock forward and runs the
 * activity's timerRunnable once. This refreshes the time text without idling the looper, and the
 * helper returns the text expected for the same elapsed time. Laps are read by asking the list
 * adapter for row views directly.
 */
package pelririo.sensortest.bubble.leveler.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import pelririo.sensortest.bubble.leveler.R;

@RunWith(RobolectricTestRunner.class)
public class StopWatchActivityTest {

    /** Lets time pass, runs one refresh pass; returns the time since started, formatted. */
    private static String after(StopWatchActivity watch, long millis, long started) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        // Called directly, so the refresh does not depend on when the runnable was posted.
        watch.timerRunnable.run();
        // For example, 83456 ms since started gives "01:23.45".
        return watch.formatTime(SystemClock.elapsedRealtime() - started);
    }

    private static String lap(ListView laps, int position) {
        // A fresh row is made from the adapter, so the list need not be laid out on screen.
        View row = laps.getAdapter().getView(position, null, laps);
        return ((TextView) row.findViewById(R.id.tv_lap_number)).getText() + " "
                + ((TextView) row.findViewById(R.id.tv_lap_time)).getText();
    }

    @Test
    public void startRunsLapsStackNewestFirstStopAndResetClear() {
        StopWatchActivity watch = HomeGrid.tap("Stop Watch", StopWatchActivity.class).setup().get();
        TextView time = watch.findViewById(R.id.tv_time_view);
        View startStop = watch.findViewById(R.id.btn_start_pause);
        TextView resetLap = watch.findViewById(R.id.btn_reset_lap);
        ListView laps = watch.findViewById(R.id.list_view);

        // Read before the click so that the expected times and the watch measure from the same
        // moment.
        long started = SystemClock.elapsedRealtime();
        startStop.performClick();
        String first = after(watch, 83456, started);
        assertTrue(first.startsWith("01:23."));
        assertEquals(first, time.getText().toString());
        // While the watch runs, this button records a lap instead of resetting.
        resetLap.performClick();
        // The lap banks the session, so the total runs on without a jump.
        String second = after(watch, 1000, started);
        assertTrue(second.startsWith("01:24."));
        assertEquals(second, time.getText().toString());
        resetLap.performClick();
        // The newest lap is at position 0 and the first lap is below it.
        assertEquals("Lap rec 2 " + second, lap(laps, 0));
        assertEquals("Lap rec 1 " + first, lap(laps, 1));

        // One more refresh with no time passing, so the display is current before stopping.
        after(watch, 0, started);
        startStop.performClick();
        // Once the watch is stopped, the same button turns into Reset.
        assertEquals("Reset", resetLap.getText().toString());
        resetLap.performClick();
        assertEquals("00:00.00", time.getText().toString());
        assertEquals(0, laps.getAdapter().getCount());
        assertFalse(resetLap.isEnabled());
    }

    @Test
    public void formatTimeSplitsMinutesSecondsAndCentiseconds() {
        StopWatchActivity watch = new StopWatchActivity();
        // 83456 ms gives 1 minute (83456 / 60000), 23 seconds ((83456 % 60000) / 1000) and 45
        // centiseconds ((83456 % 1000) / 10).
        assertEquals("01:23.45", watch.formatTime(83456));
        // 999 ms shows as 99 centiseconds, so the value is cut off, not rounded up to a second.
        assertEquals("00:00.99", watch.formatTime(999));
        // One hour shows as 60 minutes, so minutes do not wrap into hours.
        assertEquals("60:00.00", watch.formatTime(3600000));
    }
}
