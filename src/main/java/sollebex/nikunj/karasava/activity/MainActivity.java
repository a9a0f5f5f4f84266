package sollebex.nikunj.karasava.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import sollebex.nikunj.karasava.fragment.MainFragment;
import sollebex.nikunj.karasava.util.Constants;

/**
 * Lists the folders that hold videos and music (MainFragment). Back and the up arrow go back
 * through the fragment first; coming back to this screen reloads the list.
 */
public class MainActivity extends AppCompatActivity implements Constants {

    protected MainFragment mMainFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainFragment.fromnav = false;
        mMainFragment = MainFragment.getInstance();
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, mMainFragment)
                    .commit();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mMainFragment.actionReload();
    }

    @Override
    public void onBackPressed() {
        if (!mMainFragment.goBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
