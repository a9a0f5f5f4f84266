/*
 * Stand-in for the maker's ad library (not served, and ads are not rebuilt): one stored ad app.
 * The stand-in stores none.
 */
package sollebex.nikunj.nikads.view.model;

public class AdsResponce {
}
