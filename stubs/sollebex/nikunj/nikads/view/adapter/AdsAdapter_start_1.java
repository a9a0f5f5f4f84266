/*
 * Stand-in for the maker's ad library (not served, and ads are not rebuilt): the start screen's
 * row of stored ad apps; the layout number changes nothing here.
 */
package sollebex.nikunj.nikads.view.adapter;

import android.content.Context;

import java.util.List;

import sollebex.nikunj.nikads.view.model.AdsResponce;

public class AdsAdapter_start_1 extends AdsRecylerView {

    public AdsAdapter_start_1(Context context, List<AdsResponce> apps, int number) {
        super(context, apps);
    }
}
