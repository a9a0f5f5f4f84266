/*
 * Runs the playback notification as a foreground service and relays its buttons to the shared
 * PlayerFragment. onCreate registers a receiver that pauses playback when audio becomes noisy and
 * registers MediaBroadcastReceiver for media buttons. It also schedules two self-repeating tasks:
 * one refreshes the notification every second and the other rebuilds it every 30 minutes.
 * onDestroy undoes all four of these. The start action builds the RemoteViews and notification,
 * whose buttons send the other actions back to onStartCommand as service intents; a refresh tick
 * that runs before any start action stops the service.
 */
package sollebex.nikunj.karasava.entity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;

import sollebex.nikunj.karasava.R;
import sollebex.nikunj.karasava.activity.PlayerActivity;
import sollebex.nikunj.karasava.fragment.PlayerFragment;
import sollebex.nikunj.karasava.util.Constants;

public class NotificationService extends Service implements Constants {

    /**
     * Built by showNotification and posted again under id 310 by each update.
     */
    private Notification mNotification;
    private NotificationManager mNotificationManager;
    /**
     * Null until the start action runs; updateNotification treats null as the signal to stop the
     * service.
     */
    private RemoteViews mRemoteViews;
    private PlayerFragment mPlayerFragment;
    private AudioManager mAudioManager;
    private Handler mUpdateHandler, mResetHandler;
    /**
     * Each task posts itself again before doing its work, so the cycle keeps going until onDestroy
     * removes it.
     */
    private Runnable Update, Reset;
    private ComponentName mComponentName;
    private BroadcastReceiver mBroadcastReceiver;

    @Override
    public void onCreate() {
        super.onCreate();

        Update = new Runnable() {
            @Override
            public void run() {
                // 1000 ms: the title, time and play icon refresh once a second.
                mUpdateHandler.postDelayed(this, 1000);
                updateNotification();
            }
        };
        Reset = new Runnable() {
            @Override
            public void run() {
                // 1800000 ms is 30 minutes between full rebuilds.
                mResetHandler.postDelayed(this, 1800000);
                resetNotification();
            }
        };

        mPlayerFragment = PlayerFragment.getInstance();

        //イヤホンジャックを外したり、bluetoothが切断された場合に発動する
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
                    mPlayerFragment.pause();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        registerReceiver(mBroadcastReceiver, intentFilter);

        mComponentName = new ComponentName(getPackageName(), MediaBroadcastReceiver.class.getName());
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Routes hardware media-button events to MediaBroadcastReceiver by component name;
        // onDestroy unregisters with the same name.
        mAudioManager.registerMediaButtonEventReceiver(mComponentName);

        mUpdateHandler = new Handler();
        mResetHandler = new Handler();
        mUpdateHandler.postDelayed(Update, 1000);
        mResetHandler.postDelayed(Reset, 1800000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes every registration from onCreate; handlers left posted would keep calling into
        // the destroyed service.
        unregisterReceiver(mBroadcastReceiver);
        mAudioManager.unregisterMediaButtonEventReceiver(mComponentName);
        mUpdateHandler.removeCallbacks(Update);
        mResetHandler.removeCallbacks(Reset);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Actions run only while the player fragment reports alive; otherwise the service stops.
        if (intent != null && mPlayerFragment.isAlive()) {
            String action = intent.getAction();
            Log.e("action.hashCode()", action.hashCode() + ":");
            // An action not listed here does nothing and leaves the service running.
            switch (action) {
                case "com.example.mediaplayer.action_start":
                    showNotification();
                    break;
                case "com.example.mediaplayer.action_stop":
                    mPlayerFragment.pause();
                    // Leaves the foreground state, removing the notification, then ends the
                    // service so onDestroy runs its cleanup.
                    stopForeground(true);
                    stopSelf();
                    break;
                case "com.example.mediaplayer.action_play":
                    mPlayerFragment.onClickPlay();
                    break;
                case "com.example.mediaplayer.action_previous":
                    mPlayerFragment.onClickPrevious();
                    break;
                case "com.example.mediaplayer.action_next":
                    mPlayerFragment.onClickNext();
                    break;
            }
        } else {
            stopForeground(true);
            stopSelf();
        }
        // START_NOT_STICKY: if the system kills the service, it is not recreated until a new start
        // command arrives.
        return Service.START_NOT_STICKY;
    }

    private void showNotification() {
        int textColor;
        int bPrevious, bPlay, bNext, bStop, bApp;

        // key_controller_color defaults to true on Lollipop and later, which picks black icons and
        // text; otherwise white is used.
        if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("key_controller_color", android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)) {
            textColor = Color.BLACK;
            bPrevious = R.drawable.ic_player_previous_black;
            // The play button starts with the pause icon; updateNotification swaps it every second
            // to match isPlaying.
            bPlay = R.drawable.ic_player_pause_black;
            bNext = R.drawable.ic_player_next_black;
            bStop = R.drawable.ic_player_cancel_black;
            bApp = R.drawable.ic_player_icon_black;
        } else {
            textColor = Color.WHITE;
            bPrevious = R.drawable.ic_player_previous_white;
            bPlay = R.drawable.ic_player_pause_white;
            bNext = R.drawable.ic_player_next_white;
            bStop = R.drawable.ic_player_cancel_white;
            bApp = R.drawable.ic_player_icon_white;
        }

        mRemoteViews = new RemoteViews(getPackageName(), R.layout.notification);

        mRemoteViews.setImageViewResource(R.id.app_icon, R.mipmap.ic_launcher);
        mRemoteViews.setTextViewText(R.id.title, "");
        mRemoteViews.setTextColor(R.id.title, textColor);
        mRemoteViews.setImageViewResource(R.id.previous, bPrevious);
        mRemoteViews.setImageViewResource(R.id.play, bPlay);
        mRemoteViews.setImageViewResource(R.id.next, bNext);
        mRemoteViews.setImageViewResource(R.id.close, bStop);
        mRemoteViews.setTextViewText(R.id.time, "");
        mRemoteViews.setTextColor(R.id.time, textColor);

        Intent intentMain = new Intent(getApplicationContext(), PlayerActivity.class);
        intentMain.setAction("com.example.mediaplayer.action_main");
        intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // All five PendingIntents share request code 0 but carry different actions, which keeps
        // them distinct because intent matching compares the action.
        PendingIntent pendingIntentMain = PendingIntent.getActivity(getApplicationContext(), 0, intentMain, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent intentPrevious = new Intent(getApplicationContext(), NotificationService.class);
        intentPrevious.setAction("com.example.mediaplayer.action_previous");
        PendingIntent pendingIntentPrevious = PendingIntent.getService(getApplicationContext(), 0, intentPrevious, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent intentPlay = new Intent(getApplicationContext(), NotificationService.class);
        intentPlay.setAction("com.example.mediaplayer.action_play");
        PendingIntent pendingIntentPlay = PendingIntent.getService(getApplicationContext(), 0, intentPlay, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent intentNext = new Intent(getApplicationContext(), NotificationService.class);
        intentNext.setAction("com.example.mediaplayer.action_next");
        PendingIntent pendingIntentNext = PendingIntent.getService(getApplicationContext(), 0, intentNext, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent intentStop = new Intent(getApplicationContext(), NotificationService.class);
        intentStop.setAction("com.example.mediaplayer.action_stop");
        PendingIntent pendingIntentStop = PendingIntent.getService(getApplicationContext(), 0, intentStop, PendingIntent.FLAG_UPDATE_CURRENT);

        mRemoteViews.setOnClickPendingIntent(R.id.previous, pendingIntentPrevious);
        mRemoteViews.setOnClickPendingIntent(R.id.play, pendingIntentPlay);
        mRemoteViews.setOnClickPendingIntent(R.id.next, pendingIntentNext);
        mRemoteViews.setOnClickPendingIntent(R.id.close, pendingIntentStop);

        // From Lollipop on, the views are the main content; before that they are attached only as
        // the expanded big view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Log.e("Here", "21");
            mNotification = new Notification.Builder(getApplicationContext())
                    .setContent(mRemoteViews)
                    .setSmallIcon(bApp)
                    .setContentIntent(pendingIntentMain)
                    .build();
        } else {
            Log.e("Here", "21down");
            mNotification = new Notification.Builder(getApplicationContext())
                    .setSmallIcon(bApp)
                    .setContentIntent(pendingIntentMain)
                    .build();
            mNotification.bigContentView = mRemoteViews;
        }

        // startForeground and notify use the same id 310, so every later notify replaces this
        // notification instead of adding another.
        startForeground(310, mNotification);

        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(310, mNotification);
    }

    private void updateNotification() {
        int bPlay, bChange;

        if (PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getBoolean("key_controller_color", android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)) {
            bPlay = R.drawable.ic_player_pause_black;
            bChange = R.drawable.ic_player_play_black;
        } else {
            bPlay = R.drawable.ic_player_pause_white;
            bChange = R.drawable.ic_player_play_white;
        }

        // Null means no start action has built the views yet, so the service stops itself instead
        // of posting.
        if (mRemoteViews == null) {
            stopForeground(true);
            stopSelf();
            return;
        }
        if (mPlayerFragment.isPlaying()) {
            mRemoteViews.setImageViewResource(R.id.play, bPlay);
        } else {
            mRemoteViews.setImageViewResource(R.id.play, bChange);
        }
        // Title and time text are read from the fragment again on every tick.
        mRemoteViews.setTextViewText(R.id.title, mPlayerFragment.getTitle());
        mRemoteViews.setTextViewText(R.id.time, mPlayerFragment.getTimeString());
        mNotificationManager.notify(310, mNotification);
    }

    private void resetNotification() {
        // Leaves the foreground state first, then showNotification rebuilds the views and
        // notification and enters the foreground again with id 310.
        stopForeground(true);
        showNotification();
    }
}
