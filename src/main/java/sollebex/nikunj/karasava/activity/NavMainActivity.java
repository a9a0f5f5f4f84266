package sollebex.nikunj.karasava.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import sollebex.nikunj.karasava.R;
import sollebex.nikunj.karasava.fragment.MainFragment;

/**
 * MainActivity's list with one kind at a time: the action bar switches between videos and music.
 */
public class NavMainActivity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainFragment.fromnav = true;
        if (MainFragment.name == null) {
            MainFragment.name = "video";
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.string.video, Menu.NONE, R.string.video)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(Menu.NONE, R.string.audio, Menu.NONE, R.string.audio)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        MainFragment.name = (item.getItemId() == R.string.video) ? "video" : "Audio";
        // From inside a folder, back to the list of folders of the chosen kind.
        if (!mMainFragment.goBack()) {
            mMainFragment.actionReload();
        }
        return true;
    }
}
