/*
 * Checks that the accept button of the privacy screen saves the is_privacy_shown flag through
 * PelriRioPrefs, starts HomeActivity and finishes.
 */
package pelririo.sensortest.bubble.leveler.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pelririo.sensortest.bubble.leveler.R;
import pelririo.sensortest.bubble.leveler.utils.PelriRioPrefs;

@RunWith(RobolectricTestRunner.class)
public class ActivityPrivacyTest {

    @Test
    public void acceptStoresTheFlagAndOpensHome() {
        ActivityPrivacy privacy = Robolectric.buildActivity(ActivityPrivacy.class).setup().get();
        // Robolectric gives each test fresh preferences, so the flag must start false.
        assertFalse(PelriRioPrefs.getInstance().getBoolean(privacy, "is_privacy_shown", false));

        privacy.findViewById(R.id.btn_accept).performClick();
        assertTrue(PelriRioPrefs.getInstance().getBoolean(privacy, "is_privacy_shown", false));
        assertEquals(HomeActivity.class.getName(), shadowOf(privacy).getNextStartedActivity().getComponent().getClassName());
        // Finishing keeps the privacy screen out of the back stack behind Home.
        assertTrue(privacy.isFinishing());
    }
}
