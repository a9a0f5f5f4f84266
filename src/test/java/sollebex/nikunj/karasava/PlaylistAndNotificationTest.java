/*
 * Checks the playlist screen, the notification service and media-button handling against a running
 * player. setUp opens a PlayerActivity on a.mp4 from a folder of three files and keeps its
 * controller, so a test can destroy the player and see what the playlist or service does without
 * it. PlaylistActivity and NotificationService are built directly through Robolectric, not from
 * the intents the player starts. The tests reach the player through the PlayerFragment singleton
 * and read the notification controls by inflating its RemoteViews.
 */
package sollebex.nikunj.karasava;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.color.CircleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowService;

import java.io.File;

import sollebex.nikunj.karasava.activity.PlayerActivity;
import sollebex.nikunj.karasava.activity.PlaylistActivity;
import sollebex.nikunj.karasava.entity.NotificationService;
import sollebex.nikunj.karasava.fragment.PlayerFragment;
import sollebex.nikunj.karasava.fragment.PlaylistFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaylistAndNotificationTest {

    private SharedPreferences preferences;
    /**
     * The controller is kept so a test can tear the player down part way through.
     */
    private ActivityController<PlayerActivity> playerController;
    private PlayerActivity player;

    @Before
    public void setUp() throws Exception {
        Ui.reset();
        Media media = new Media();
        File clipA = media.add("Movies/a.mp4", 65000);
        media.add("Movies/b.mp4", 65000);
        media.add("Movies/c.mp4", 65000);
        shadowOf(getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplication());
        playerController = Robolectric.buildActivity(PlayerActivity.class,
                new Intent().putExtra("key_file_path", clipA.getPath())).setup();
        player = playerController.get();
        Ui.idle();
    }

    private static PlayerFragment playerFragment() {
        return PlayerFragment.getInstance();
    }

    /**
     * Resource id of the file_image background in one list row: ic_playlist_on marks the playing
     * file and ic_playlist_off marks the others.
     */
    private static int mark(ListView list, int position) {
        return shadowOf(list.getChildAt(position).findViewById(R.id.file_image).getBackground()).getCreatedFromResId();
    }

    @Test
    public void thePlaylistMarksThePlayingFileFollowsItAndPlaysATappedOne() {
        player.findViewById(R.id.playlist).performClick();
        assertEquals(PlaylistActivity.class.getName(),
                shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        // The playlist is set up separately; the click above only shows that the player asks for
        // it.
        PlaylistActivity activity = Robolectric.setupActivity(PlaylistActivity.class);
        Ui.idle();
        ListView list = activity.findViewById(R.id.list_view);
        assertEquals("b.mp4", ((TextView) list.getChildAt(1).findViewById(R.id.file_name)).getText().toString());
        assertEquals(R.drawable.ic_playlist_on, mark(list, 0));
        assertEquals(R.drawable.ic_playlist_off, mark(list, 1));

        // Next on the player moves the mark to row 1 while the list is already open.
        playerFragment().onClickNext();
        Ui.idle(1000);
        assertEquals(R.drawable.ic_playlist_on, mark(list, 1));

        list.performItemClick(list.getChildAt(2), 2, 2);
        Ui.idle();
        assertEquals("c.mp4", playerFragment().getTitle());
        assertTrue(playerFragment().isPlaying());
        assertEquals(R.drawable.ic_playlist_on, mark(list, 2));
        // Background playback is off by default: no notification service.
        assertNull(shadowOf(getApplication()).getNextStartedService());
        // With background playback on, tapping a row starts the notification service with the
        // start action.
        preferences.edit().putBoolean("key_background_playback", true).commit();
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("com.example.mediaplayer.action_start",
                shadowOf(getApplication()).getNextStartedService().getAction());
    }

    @Test
    public void aRotationKeepsThePlaylistOpenAndLetsGoOfTheOldScreensFragment() {
        // With key_screen_orientation on, the configuration change recreates the activity; the new
        // one stays open, lists all three files and holds a new PlaylistFragment instance.
        preferences.edit().putBoolean("key_screen_orientation", true).commit();
        ActivityController<PlaylistActivity> controller = Robolectric.buildActivity(PlaylistActivity.class).setup();
        Fragment before = controller.get().getFragmentManager().findFragmentById(R.id.container);
        Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        Ui.idle();
        PlaylistActivity activity = controller.get();
        assertFalse(activity.isFinishing());
        assertEquals(3, ((ListView) activity.findViewById(R.id.list_view)).getAdapter().getCount());
        assertNotSame(before, PlaylistFragment.getInstance());
    }

    @Test
    public void anEditedActionBarColourIsReadAsText() {
        // The colour is stored as a text string, and the playlist's status bar uses it shifted
        // darker with CircleView.shiftColorDown.
        preferences.edit().putString("key_color_type_1", "#102030").commit();
        player.findViewById(R.id.play).performClick();
        player.findViewById(R.id.timer).performClick();
        Ui.pick(player, R.string.timer, 0);
        PlaylistActivity activity = Robolectric.setupActivity(PlaylistActivity.class);
        assertEquals(CircleView.shiftColorDown(0xff102030), activity.getWindow().getStatusBarColor());
    }

    @Test
    public void thePlaylistClosesOnceThePlayerIsGoneAndALongBackAsksToQuit() {
        PlaylistActivity activity = Robolectric.setupActivity(PlaylistActivity.class);
        activity.onKeyLongPress(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Ui.answer(activity, R.string.quit_app, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        // Once the player is destroyed, the open playlist finishes within 1000 ms.
        playerController.pause().stop().destroy();
        Ui.idle(1000);
        assertTrue(activity.isFinishing());
    }

    private static ServiceController<NotificationService> service(String action) {
        // Builds the service with the given action and delivers it as the first start command,
        // with start id 1.
        return Robolectric.buildService(NotificationService.class, new Intent(action)).create().startCommand(0, 1);
    }

    private static View content(Notification notification) {
        // Inflates the notification's RemoteViews into a throwaway parent so that their views can
        // be read.
        return notification.contentView.apply(getApplication(), new FrameLayout(getApplication()));
    }

    private static int image(View content, int id) {
        return shadowOf(((ImageView) content.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theStartActionShowsTheControlsAndTheyReachThePlayer() {
        // The start action puts the service in the foreground under id 310, showing the current
        // file's title and, when key_controller_color is not set, the black icons.
        NotificationService service = service("com.example.mediaplayer.action_start").get();
        ShadowService shadow = shadowOf(service);
        assertFalse(shadow.isStoppedBySelf());
        assertFalse(shadow.isForegroundStopped());
        Notification notification = shadow.getLastForegroundNotification();
        assertEquals(310, shadow.getLastForegroundNotificationId());
        Ui.idle(1000);
        View content = content(notification);
        assertEquals("a.mp4", ((TextView) content.findViewById(R.id.title)).getText().toString());
        assertEquals(R.drawable.ic_player_pause_black, image(content, R.id.play));
        assertEquals(R.drawable.ic_player_next_black, image(content, R.id.next));

        // Later actions go straight to onStartCommand on the same service: play toggles the player
        // to paused, and after an update the notification shows the play icon; next and previous
        // then move along the playlist.
        service.onStartCommand(new Intent("com.example.mediaplayer.action_play"), 0, 2);
        assertFalse(playerFragment().isPlaying());
        Ui.idle(1000);
        assertEquals(R.drawable.ic_player_play_black, image(content(notification), R.id.play));
        service.onStartCommand(new Intent("com.example.mediaplayer.action_next"), 0, 3);
        Ui.idle();
        assertEquals("b.mp4", playerFragment().getTitle());
        service.onStartCommand(new Intent("com.example.mediaplayer.action_previous"), 0, 4);
        Ui.idle();
        assertEquals("a.mp4", playerFragment().getTitle());
        assertFalse(shadow.isStoppedBySelf());

        // The stop action pauses playback, stops the service and takes it out of the foreground.
        service.onStartCommand(new Intent("com.example.mediaplayer.action_stop"), 0, 5);
        assertFalse(playerFragment().isPlaying());
        assertTrue(shadow.isStoppedBySelf());
        assertTrue(shadow.isForegroundStopped());
    }

    @Test
    public void theWhiteSetAndHeadphonesOutPause() {
        // With key_controller_color off, the notification uses the white icons.
        preferences.edit().putBoolean("key_controller_color", false).commit();
        NotificationService service = service("com.example.mediaplayer.action_start").get();
        View content = content(shadowOf(service).getLastForegroundNotification());
        assertEquals(R.drawable.ic_player_pause_white, image(content, R.id.play));
        assertEquals(R.drawable.ic_player_cancel_white, image(content, R.id.close));
        assertTrue(playerFragment().isPlaying());
        // The audio-becoming-noisy broadcast, which Android sends when headphones are unplugged,
        // pauses playback.
        getApplication().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        Ui.idle();
        assertFalse(playerFragment().isPlaying());
    }

    @Test
    public void withoutAPlayerTheServiceStops() {
        // With the player gone, the start action stops the service at once and posts no
        // notification.
        playerController.pause().stop().destroy();
        NotificationService service = service("com.example.mediaplayer.action_start").get();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(shadowOf(service).getLastForegroundNotification());
    }

    private static void mediaKey(int action, int keyCode) {
        // Wraps a KeyEvent in a media-button intent and broadcasts it through the application.
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, keyCode));
        getApplication().sendBroadcast(intent);
        Ui.idle();
    }

    @Test
    public void mediaButtonsActOnKeyUp() {
        // A key down alone changes nothing, and each action happens on key up; the headset hook
        // toggles, so after play it pauses.
        mediaKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertTrue(playerFragment().isPlaying());
        mediaKey(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertFalse(playerFragment().isPlaying());
        mediaKey(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY);
        assertTrue(playerFragment().isPlaying());
        mediaKey(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
        assertFalse(playerFragment().isPlaying());
        mediaKey(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals("b.mp4", playerFragment().getTitle());
        mediaKey(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals("a.mp4", playerFragment().getTitle());
    }
}
