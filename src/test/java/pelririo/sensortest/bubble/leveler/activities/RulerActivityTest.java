/*
 * Tests the Ruler screen and its settings. It covers opening from Home, measuring by a touch drag
 * of a known number of screen inches, picking and storing the unit from the popup, and reading a
 * stored unit at start. It also covers calibration in RulerSettings, where Save stores a
 * coefficient and back leaves preferences untouched. Lengths are read from OneDRulerViewSB's text
 * after drag() converts inches to pixels with the display metrics, so the expected values do not
 * depend on the emulated density.
 */
package pelririo.sensortest.bubble.leveler.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pelririo.sensortest.bubble.leveler.R;
import pelririo.sensortest.bubble.leveler.rulerview.OneDRulerViewSB;

@RunWith(RobolectricTestRunner.class)
public class RulerActivityTest {

    private static SharedPreferences prefs() {
        // The tests expect the screens to read and write RULER_UNIT and RULER_COEFFICIENT in this
        // file. Robolectric starts each test with empty preferences, which
        // backFromSettingsChangesNothing relies on.
        return RuntimeEnvironment.getApplication().getSharedPreferences("sensor_box_prefs", Context.MODE_PRIVATE);
    }

    /** Presses at the start and drags the given screen inches along the view (x and y alike). */
    private static void drag(View view, float inches) {
        // COMPLEX_UNIT_IN multiplies by the display's xdpi, so at an xdpi of 160, for example, 2
        // inches becomes 320 px.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_IN, inches,
                view.getResources().getDisplayMetrics());
        // The events are a down at the origin, a move to (px, px) at event time 10 ms, and an up
        // at the same point at 20 ms; all share a down time of 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, px, px, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, px, px, 0));
    }

    /** What the ruler shows after a drag of the given screen inches. */
    private static String measure(RulerActivity ruler, float inches) {
        OneDRulerViewSB view = ruler.findViewById(R.id.oneDimensionRulerView);
        drag(view, inches);
        return view.getLengthText();
    }

    private static RulerActivity openRuler() {
        return Robolectric.buildActivity(RulerActivity.class).setup().get();
    }

    @Test
    public void rulerOpensFromHomeInInches() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView grid = home.findViewById(R.id.recycler_view);
        // Position 1 is Ruler in Home's order, and the Ruler tile needs no sensor, so none is
        // registered.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(RulerActivity.class.getName(), intent.getComponent().getClassName());
        RulerActivity ruler = Robolectric.buildActivity(RulerActivity.class, intent).setup().get();
        // With no stored unit the ruler measures in inches, so a 2 inch drag reads 2.0 IN.
        assertEquals("2.0 IN", measure(ruler, 2f));
    }

    @Test
    public void unitPopupStoresUnitAndRulerMeasuresInIt() {
        RulerActivity ruler = openRuler();
        ruler.findViewById(R.id.iv_settings_unit).performClick();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView();
        // The item is found by menu id rather than by position, so a change in the popup's order
        // does not break the test.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == R.id.cm) {
                list.performItemClick(null, i, i);
            }
        }
        assertEquals("cm", prefs().getString("RULER_UNIT", null));
        // One inch is 2.54 cm, which is shown to one decimal as 2.5 CM.
        assertEquals("2.5 CM", measure(ruler, 1f));
    }

    /** A stored unit other than the default is read when the ruler opens; 1 inch is 25.4 mm. */
    @Test
    public void storedMillimetersConvertADrag() {
        prefs().edit().putString("RULER_UNIT", "mm").commit();
        assertEquals("25.4 MM", measure(openRuler(), 1f));
    }

    /** Stretching one inch to two gives coefficient 2, which halves what the ruler measures. */
    @Test
    public void savedCalibrationIsReloadedByRuler() {
        RulerActivity ruler = openRuler();
        ruler.findViewById(R.id.iv_settings).performClick();
        // The settings screen is built from the intent the ruler started for result, and that same
        // intent is handed back with the result below.
        Intent intent = shadowOf(ruler).getNextStartedActivityForResult().intent;
        RulerSettings settings = Robolectric.buildActivity(RulerSettings.class, intent).setup().get();
        drag(settings.findViewById(R.id.rulerCalibrationView), 2f);
        settings.findViewById(R.id.btnSave).performClick();

        assertEquals("Setting saved successfully!", ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isFinishing());
        assertEquals(2f, prefs().getFloat("RULER_COEFFICIENT", 0f), 0.001f);
        // receiveResult delivers the settings' result code as the system would on return. The
        // ruler then applies the saved coefficient, so a 2 inch drag divided by 2 reads 1.0 IN.
        shadowOf(ruler).receiveResult(intent, shadowOf(settings).getResultCode(), null);
        assertEquals("1.0 IN", measure(ruler, 2f));
    }

    @Test
    public void backFromSettingsChangesNothing() {
        RulerActivity ruler = openRuler();
        ruler.findViewById(R.id.iv_settings).performClick();
        Intent intent = shadowOf(ruler).getNextStartedActivityForResult().intent;
        RulerSettings settings = Robolectric.buildActivity(RulerSettings.class, intent).setup().get();
        drag(settings.findViewById(R.id.rulerCalibrationView), 2f);
        settings.findViewById(R.id.iv_back).performClick();

        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());
        assertFalse(prefs().contains("RULER_COEFFICIENT"));
        // A cancelled result leaves the ruler as it was, so 2 inches still reads 2.0 IN.
        shadowOf(ruler).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertEquals("2.0 IN", measure(ruler, 2f));
    }
}
