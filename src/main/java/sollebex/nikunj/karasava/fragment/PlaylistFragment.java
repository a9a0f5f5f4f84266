/*
 * Shows the playlist held by the PlayerFragment singleton, highlights the track now playing and
 * lets a tap switch playback to another track. After the view is created, a Handler runnable polls
 * the player once a second to move the highlight, and it finishes the activity once the player is
 * no longer alive. onDestroy stops the polling and drops the singleton, so each screen gets a
 * fresh fragment.
 */
package sollebex.nikunj.karasava.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import sollebex.nikunj.karasava.R;
import sollebex.nikunj.karasava.adapter.PlaylistAdapter;
import sollebex.nikunj.karasava.entity.ColorDataManager;
import sollebex.nikunj.karasava.util.Constants;

/**
 * This class shows a playlist.
 */
public class PlaylistFragment extends Fragment implements Constants
{
    /**
     * Reused by getInstance until onDestroy clears it.
     */
    private static PlaylistFragment sInstance;
    private Activity mActivity;
    /**
     * Shared source of the playlist, the current index and the liveness check.
     */
    private PlayerFragment mPlayerFragment;
    private View mRootView;
    private ListView mListView;
    private PlaylistAdapter mAdapter;
    private Handler mUpdateHandler;
    /**
     * Reposts itself every second only while the player is alive; the first poll that finds it
     * gone finishes the host activity and ends the loop.
     */
    private Runnable Update = new Runnable()
    {
        @Override
        public void run()
        {
            if (mPlayerFragment.isAlive())
            {
                // The index is updated before notifying, so the redraw marks the right row.
                mAdapter.updateCurrentIndex(mPlayerFragment.getCurrentIndex());
                mAdapter.notifyDataSetChanged();
                mUpdateHandler.postDelayed(this, 1000L);
            }
            else
            {
                mActivity.finish();
            }
        }
    };

    /**
     * Returns an instance of this class.
     *
     * @return singleton
     */
    public static PlaylistFragment getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new PlaylistFragment();
        }
        return sInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        mRootView = inflater.inflate(R.layout.fragment_playlist, container, false);
        mListView = mRootView.findViewById(R.id.list_view);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        mActivity = getActivity();
        // Must be set before the listener and adapter below, which both read it.
        mPlayerFragment = PlayerFragment.getInstance();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Order matters: the player gets the new index before prepareMediaPlayer, and the
                // highlight moves at once instead of waiting for the next poll.
                mPlayerFragment.setCurrentIndex(position);
                mPlayerFragment.prepareMediaPlayer();
                mAdapter.updateCurrentIndex(position);
                mAdapter.notifyDataSetChanged();
                SharedPreferences sharedPreferences =
                        PreferenceManager.getDefaultSharedPreferences(mActivity);
                boolean isBackgroundPlayback = sharedPreferences.getBoolean(
                        "key_background_playback", false);
                // The playback service starts only when key_background_playback is on, which it is
                // not by default.
                if (isBackgroundPlayback)
                {
                    mPlayerFragment.startService();
                }
            }
        });
        mRootView.setBackgroundColor(
                Color.parseColor(ColorDataManager.getColorData(mActivity, 7)));
        // The adapter starts from the player's current playlist and index; later index changes
        // reach it only through updateCurrentIndex.
        mAdapter = new PlaylistAdapter(mActivity, mPlayerFragment.getPlaylist(),
                mPlayerFragment.getCurrentIndex());
        mListView.setAdapter(mAdapter);
        mUpdateHandler = new Handler();
        // The first poll comes one second after the view is created.
        mUpdateHandler.postDelayed(Update, 1000L);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Removing the pending runnable stops the loop, so it can't touch this fragment's views or
        // activity after destruction.
        mUpdateHandler.removeCallbacks(Update);
        // The next playlist screen gets a new fragment; this one, with its activity and views, goes.
        sInstance = null;
    }
}
