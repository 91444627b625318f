/*
 * Reaches a tool screen the way a user does. It builds Home, finds the tile's position by name in
 * Home's items, lays the grid out again so that tile has a view holder, and clicks it. It then
 * checks that Home started the expected class for result with request code 101. It returns an
 * unstarted ActivityController built from that intent, so the caller picks the lifecycle steps,
 * usually setup().
 */
package pelririo.sensortest.bubble.leveler.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View.MeasureSpec;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import pelririo.sensortest.bubble.leveler.R;

/** Opens a tool as a user does: a tap on its tile in Home's grid. */
final class HomeGrid {

    static <T extends Activity> ActivityController<T> tap(String name, Class<T> screen) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView grid = home.findViewById(R.id.recycler_view);
        int position = 0;
        // The search has no bound check, so the name must be one of Home's items.
        while (!home.items.get(position).getName().equals(name)) {
            position++;
        }
        grid.scrollToPosition(position);
        // Scrolling only records the target. A measure and layout at the grid's current size are
        // needed before the RecyclerView binds a holder at that position; without them the lookup
        // below finds nothing.
        grid.measure(MeasureSpec.makeMeasureSpec(grid.getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(grid.getHeight(), MeasureSpec.EXACTLY));
        grid.layout(grid.getLeft(), grid.getTop(), grid.getRight(), grid.getBottom());
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(101, started.requestCode);
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        // The screen is built from the very intent Home started, so anything Home put in that
        // intent reaches it.
        return Robolectric.buildActivity(screen, started.intent);
    }
}
