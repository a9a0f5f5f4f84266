/*
 * Stand-in for the maker's ad library (not served, and ads are not rebuilt): the slide transition
 * between two screens.
 */
package sollebex.nikunj.nikads.view.util;

import android.app.Activity;

public class Transition {

    public static void swipeLeft(Activity activity) {
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
}
