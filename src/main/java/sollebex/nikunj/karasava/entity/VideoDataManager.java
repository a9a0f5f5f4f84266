/*
 * Caches each video's duration as "mm:ss" in the default shared preferences, keyed by
 * "key_video_duration_" plus the file path. A cache miss returns "" and starts an asynchronous
 * MediaPlayer prepare that stores the value. A later call for the same path then returns it.
 */
package sollebex.nikunj.karasava.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import sollebex.nikunj.karasava.util.Constants;

public class VideoDataManager implements Constants {

    /**
     * 動画に関するデータを取得
     *
     * @param context  Context
     * @param filePath ファイルのパス
     * @return データ
     */
    public static String getVideoDuration(Context context, String filePath) {
        String duration = PreferenceManager
                .getDefaultSharedPreferences(context).getString("key_video_duration_" + filePath, null);
        if (duration != null) {
            return duration;
        }
        // Nothing waits here; the duration shows up only on a later call, once onPrepared has run.
        putVideoDuration(context, filePath);
        return "";
    }

    /**
     * 動画に関するデータを保存
     *
     * @param context  Context
     * @param filePath ファイルのパス
     */
    private static void putVideoDuration(Context context, final String filePath) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        File videoFile = new File(filePath);
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        try {
            mediaPlayer.setDataSource(videoFile.getPath());
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    int dur = mediaPlayer.getDuration();
                    // Seconds within the minute: 125500 ms gives 125 s, which is 2 whole minutes,
                    // leaving 5.
                    int dur_sec = ((dur / 1000) - (((dur / 1000) / 60) * 60));
                    // Minutes are not capped at 60: 3725000 ms formats as "62:05".
                    int dur_min = (dur / 60000);
                    SharedPreferences.Editor editor = preferences.edit();
                    String setText = String.format(Locale.US, "%02d:%02d", dur_min, dur_sec);
                    editor.putString("key_video_duration_" + filePath, setText);
                    editor.apply();
                    mediaPlayer.release();
                }
            });
            // A file that can't be decoded fails here instead, and its player goes too.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    mediaPlayer.release();
                    return true;
                }
            });
        } catch (IOException e) {
            // If setDataSource fails, nothing is cached, so the next getVideoDuration for this
            // path tries again.
            e.printStackTrace();
            mediaPlayer.release();
        }

    }
}
