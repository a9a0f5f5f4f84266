/*
 * Stand-in for the maker's ad library (not served, and ads are not rebuilt): the stored ad apps,
 * of which there are none.
 */
package sollebex.nikunj.nikads.view.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import sollebex.nikunj.nikads.view.model.AdsResponce;

public class Util {

    public static List<AdsResponce> getallAdsApps(Context context) {
        return new ArrayList<>();
    }
}
