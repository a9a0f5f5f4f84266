/*
 * Receives media-button broadcasts and turns each released key into a call on the shared
 * PlayerFragment instance. Broadcasts with any other action are dropped, and the fragment is
 * fetched on the first media-button broadcast and then kept. Headset hook and play/pause call
 * onClickPlay. Next, fast forward, skip forward and step forward call onClickNext, and their
 * backward counterparts call onClickPrevious. Play and record call start. Pause, stop, close,
 * eject, audio track and top menu call pause.
 */
package sollebex.nikunj.karasava.entity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import sollebex.nikunj.karasava.fragment.PlayerFragment;
import sollebex.nikunj.karasava.util.Constants;
import sollebex.nikunj.karasava.util.Logger;

/**
 * メディアボタンのキーイベントをプレイヤーに伝える
 */
public class MediaBroadcastReceiver extends BroadcastReceiver implements Constants {

    /**
     * Cached after the first lookup; later broadcasts to this same receiver object reuse it
     * without asking PlayerFragment again.
     */
    private PlayerFragment mPlayerFragment;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!action.equals(Intent.ACTION_MEDIA_BUTTON)) {
            return;
        }
        if (mPlayerFragment == null) {
            mPlayerFragment = PlayerFragment.getInstance();
        }
        KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // One press arrives as a down event and an up event; reacting only to ACTION_UP makes each
        // press act once.
        if (keyEvent.getAction() != KeyEvent.ACTION_UP) {
            return;
        }

        int keycode = keyEvent.getKeyCode();
        // Key codes without a case here are ignored. Fast forward and rewind jump a whole track
        // rather than seeking within it.
        switch (keycode) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
                Logger.d("keycode: headset hook");
                // Headset hook shares the play/pause path, so a single-button headset toggles
                // playback.
                mPlayerFragment.onClickPlay();
                break;
            case KeyEvent.KEYCODE_MEDIA_AUDIO_TRACK:
                Logger.d("keycode: audio track");
                mPlayerFragment.pause();
                break;
            case KeyEvent.KEYCODE_MEDIA_TOP_MENU:
                Logger.d("keycode: top menu");
                mPlayerFragment.pause();
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                Logger.d("keycode: next");
                mPlayerFragment.onClickNext();
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                Logger.d("keycode: previous");
                mPlayerFragment.onClickPrevious();
                break;
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                Logger.d("keycode: fast forward");
                mPlayerFragment.onClickNext();
                break;
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                Logger.d("keycode: rewind");
                mPlayerFragment.onClickPrevious();
                break;
            case KeyEvent.KEYCODE_MEDIA_RECORD:
                Logger.d("keycode: record");
                mPlayerFragment.start();
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                Logger.d("keycode: play pause");
                mPlayerFragment.onClickPlay();
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                Logger.d("keycode: pause");
                mPlayerFragment.pause();
                break;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                Logger.d("keycode: stop");
                mPlayerFragment.pause();
                break;
            case KeyEvent.KEYCODE_MEDIA_CLOSE:
                Logger.d("keycode: close");
                mPlayerFragment.pause();
                break;
            case KeyEvent.KEYCODE_MEDIA_EJECT:
                Logger.d("keycode: eject");
                mPlayerFragment.pause();
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                Logger.d("keycode: play");
                mPlayerFragment.start();
                break;
            case KeyEvent.KEYCODE_MEDIA_SKIP_FORWARD:
                Logger.d("keycode: skip forward");
                mPlayerFragment.onClickNext();
                break;
            case KeyEvent.KEYCODE_MEDIA_SKIP_BACKWARD:
                Logger.d("keycode: skip backward");
                mPlayerFragment.onClickPrevious();
                break;
            case KeyEvent.KEYCODE_MEDIA_STEP_FORWARD:
                Logger.d("keycode: step forward");
                mPlayerFragment.onClickNext();
                break;
            case KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD:
                Logger.d("keycode: step backward");
                mPlayerFragment.onClickPrevious();
                break;
        }
    }
}
