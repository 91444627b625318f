/*
 * Drives the Counter screen the way a user does, opening it from Home's grid, tapping plus and
 * minus and answering the reset dialog. It checks the shown count, the vibration length, and that
 * only a positive answer zeroes the count.
 */
package pelririo.sensortest.bubble.leveler.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import pelririo.sensortest.bubble.leveler.R;

@RunWith(RobolectricTestRunner.class)
public class CounterActivityTest {

    /**
     * Taps the reset icon, then clicks the given DialogInterface button on the newest AlertDialog.
     * Idling the main looper afterwards runs work the click posted, so the count text is settled
     * before the caller reads it.
     */
    private static void answerReset(CounterActivity counter, int button) {
        counter.findViewById(R.id.iv_counter_reset).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void plusMinusCountPastZeroWithVibrationAndResetAsksFirst() {
        CounterActivity counter = HomeGrid.tap("Counter", CounterActivity.class).setup().get();
        TextView count = counter.findViewById(R.id.iv_counter_text);
        View plus = counter.findViewById(R.id.iv_counter_increament);
        View minus = counter.findViewById(R.id.iv_counter_decreament);

        plus.performClick();
        plus.performClick();
        assertEquals("2", count.getText().toString());
        // The Vibrator shadow reports the duration of the latest vibration, and each tap is
        // expected to vibrate for 30 ms.
        assertEquals(30, shadowOf((Vibrator) counter.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        minus.performClick();
        minus.performClick();
        minus.performClick();
        // Two plus taps and three minus taps give 2 − 3 = −1, so the count is not clamped at zero.
        assertEquals("-1", count.getText().toString());

        // A negative answer keeps −1, and a positive answer resets the count to 0.
        answerReset(counter, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("-1", count.getText().toString());
        answerReset(counter, DialogInterface.BUTTON_POSITIVE);
        assertEquals("0", count.getText().toString());
    }
}
