/*
 * Stand-in for the maker's ad library (not served, and ads are not rebuilt): native ads, of which
 * there are none to place, so the containers stay empty.
 */
package sollebex.nikunj.nikads.view.handling;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

public class Native {

    public static void Admob(Activity activity, RelativeLayout container, boolean large) {
    }

    public static void Admob_mix_300(Context context, RelativeLayout container) {
    }
}
