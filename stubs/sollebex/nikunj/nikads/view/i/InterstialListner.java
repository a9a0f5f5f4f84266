/*
 * Stand-in for the maker's ad library (not served, and ads are not rebuilt): the answer of an
 * interstitial ad.
 */
package sollebex.nikunj.nikads.view.i;

public interface InterstialListner {
    void onAdCloseClick();

    void onAdFailedClick();

    void onAdInstallClick();
}
