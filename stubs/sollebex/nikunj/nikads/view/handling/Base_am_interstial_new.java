/*
 * Stand-in for the maker's ad library (not served, and ads are not rebuilt): an interstitial that
 * has no ad to show, so it answers onAdFailedClick at once.
 */
package sollebex.nikunj.nikads.view.handling;

import android.content.Context;

import sollebex.nikunj.nikads.view.i.InterstialListner;

public class Base_am_interstial_new {

    public Base_am_interstial_new(Context context) {
    }

    public void ShowInterstial(InterstialListner listener) {
        listener.onAdFailedClick();
    }
}
