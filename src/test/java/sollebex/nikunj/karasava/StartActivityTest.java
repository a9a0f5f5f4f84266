/*
 * Checks the three buttons of the start screen: start opens MainActivity and finishes the screen,
 * share sends a plain-text store link, and more opens the more-apps list. The fields build a fresh
 * activity for each test, since JUnit creates a new instance for each test method.
 */
package sollebex.nikunj.karasava;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import sollebex.nikunj.karasava.activity.MainActivity;
import sollebex.nikunj.karasava.activity.StartActivity;
import sollebex.nikunj.nikads.view.ui.NativeAdListActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private final StartActivity activity = Robolectric.setupActivity(StartActivity.class);
    private final ShadowActivity shadow = shadowOf(activity);

    @Test
    public void startOpensTheListAndClosesTheStartScreen() {
        activity.findViewById(R.id.start).performClick();
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareSendsTheStoreLink() {
        activity.findViewById(R.id.share).performClick();
        Intent share = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // Only the end of the link is checked, so the text before it may vary.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=sollebex.nikunj.karasava"));
    }

    @Test
    public void moreOpensTheMoreAppsScreen() {
        activity.findViewById(R.id.more).performClick();
        // More opens NativeAdListActivity, the list of stored ad apps.
        assertEquals(NativeAdListActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
