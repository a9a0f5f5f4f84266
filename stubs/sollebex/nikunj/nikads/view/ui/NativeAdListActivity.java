/*
 * Stand-in for the maker's ad library (not served, and ads are not rebuilt): the "more apps"
 * screen, a list of the stored ad apps.
 */
package sollebex.nikunj.nikads.view.ui;

import android.app.Activity;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import sollebex.nikunj.nikads.view.adapter.AdsRecylerView;
import sollebex.nikunj.nikads.view.util.Util;

public class NativeAdListActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new AdsRecylerView(this, Util.getallAdsApps(this)));
        setContentView(list);
    }
}
