/*
 * Stand-in for the maker's ad library (not served, and ads are not rebuilt): a dialog with the
 * privacy notice.
 */
package sollebex.nikunj.nikads.view.util;

import android.app.Activity;
import android.app.AlertDialog;

public class PrivacyDialog {

    public static void show(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Privacy")
                .setMessage("This app reads the videos and music on this device to list and play them."
                        + " It sends nothing anywhere and shows no ads.")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
