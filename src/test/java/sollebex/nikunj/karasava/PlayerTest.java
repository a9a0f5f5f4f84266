/*
 * Drives the player screen through Robolectric, using the PlayerFragment singleton and the views
 * to check what playback is doing. Each test opens a PlayerActivity on one file from a Movies
 * folder of three 65000 ms files. It then works the activity's buttons, touches, dialogs, sensors
 * and system services, and checks the result. setUp calls Ui.reset and rebuilds the folder before
 * every test, and open starts the activity with the key_file_path extra and lets queued work run.
 * Helpers read the private media player's position by reflection, read view text and background
 * resource ids, and send double taps and accelerometer readings.
 */
package sollebex.nikunj.karasava;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

import sollebex.nikunj.karasava.activity.PlayerActivity;
import sollebex.nikunj.karasava.activity.SettingsActivity;
import sollebex.nikunj.karasava.fragment.PlayerFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * Three files in one folder, each 65000 ms long (01:05 on the time label); clipB is the middle
     * file, so previous and next have a neighbour on both sides.
     */
    private File clipA, clipB, song;
    /**
     * Default shared preferences, which the player reads for continuous playback, saved resume
     * positions, orientation, brightness and other settings; tests write them before opening or
     * during playback.
     */
    private SharedPreferences preferences;

    @Before
    public void setUp() throws Exception {
        Ui.reset();
        Media media = new Media();
        clipA = media.add("Movies/a.mp4", 65000);
        clipB = media.add("Movies/b.mp4", 65000);
        song = media.add("Movies/c.mp3", 65000);
        // Without this grant, opening shows the error dialog, whose positive button closes the
        // player, as the storage-permission test checks.
        shadowOf(getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplication());
        // Videos of 640x360, so that the texture view takes a size on the screen.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            ReflectionHelpers.setField(shadow, "videoWidth", 640);
            ReflectionHelpers.setField(shadow, "videoHeight", 360);
        });
    }

    /**
     * Starts the player on one file through the key_file_path extra and runs it to the resumed
     * state, then lets queued work run so playback has begun before the caller looks.
     */
    private static ActivityController<PlayerActivity> open(File file) {
        Intent intent = new Intent(getApplication(), PlayerActivity.class);
        intent.putExtra("key_file_path", file.getPath());
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        Ui.idle();
        return controller;
    }

    private static PlayerFragment player() {
        return PlayerFragment.getInstance();
    }

    private static int position() {
        // mMediaPlayer is private, so it is read by reflection; the position is in milliseconds,
        // which is why the seek tests compare it with values such as 30000.
        android.media.MediaPlayer mediaPlayer = ReflectionHelpers.getField(player(), "mMediaPlayer");
        return mediaPlayer.getCurrentPosition();
    }

    private static String text(PlayerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int icon(PlayerActivity activity, int id) {
        // The play, repeat and timer buttons show their state only through their background, so
        // the test compares the resource id that drawable was created from.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void playsTheFileWithItsFolderAsThePlaylist() {
        // Opening the middle file makes its whole folder, in name order, the playlist.
        PlayerActivity activity = open(clipB).get();
        Ui.idle(2500);
        assertTrue(player().isPlaying());
        assertEquals(Arrays.asList("a.mp4", "b.mp4", "c.mp3"), player().getPlaylist());
        assertEquals("b.mp4", text(activity, R.id.title));
        // 2500 ms of playback shows as 00:02, over a total of 01:05 for the 65000 ms file.
        assertEquals("00:02 / 01:05", text(activity, R.id.time));
        assertEquals(R.drawable.ic_player_pause, icon(activity, R.id.play));
    }

    @Test
    public void aViewIntentPlaysItsFileAndNoFileClosesThePlayer() {
        // A view intent carries the file as a file Uri in place of the path extra.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(clipA));
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, view).setup().get();
        Ui.idle();
        assertEquals("a.mp4", text(activity, R.id.title));
        assertTrue(player().isPlaying());
        activity.finish();

        Ui.reset();
        // With neither an extra nor data, the activity finishes during setup.
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class).setup();
        assertTrue(controller.get().isFinishing());
        // The media player is read before teardown so that its state can be checked afterwards:
        // destroying the activity leaves it in State.END.
        android.media.MediaPlayer mediaPlayer = ReflectionHelpers.getField(player(), "mMediaPlayer");
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mediaPlayer).getState());
    }

    @Test
    public void playPauseTogglesAndBackHidesTheBannerBeforeLeaving() {
        PlayerActivity activity = open(clipA).get();
        // Pausing shows the banner container; the first back press only hides it, and the second
        // press, after playback resumes, finishes the activity.
        activity.findViewById(R.id.play).performClick();
        assertFalse(player().isPlaying());
        assertEquals(R.drawable.ic_player_play, icon(activity, R.id.play));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.banner_container).getVisibility());
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.banner_container).getVisibility());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.play).performClick();
        assertTrue(player().isPlaying());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nextAndPreviousFollowTheRepeatMode() {
        PlayerActivity activity = open(clipA).get();
        // Repeat all: previous within 3 s wraps to the last file, next wraps to the first.
        activity.findViewById(R.id.previous).performClick();
        Ui.idle();
        assertEquals("c.mp3", player().getTitle());
        activity.findViewById(R.id.next).performClick();
        Ui.idle();
        assertEquals("a.mp4", player().getTitle());
        // After 3 s, previous starts the file again.
        activity.findViewById(R.id.next).performClick();
        // Being 5000 ms into b.mp4 is past the 3 s limit, so previous restarts b.mp4 at 0 and does
        // not go back to a.mp4.
        Ui.idle(5000);
        activity.findViewById(R.id.previous).performClick();
        Ui.idle();
        assertEquals("b.mp4", player().getTitle());
        assertEquals(0, position());
        // Repeat one: next starts the same file again.
        activity.findViewById(R.id.repeat).performClick();
        assertEquals(R.drawable.ic_player_repeat_one, icon(activity, R.id.repeat));
        // Playback moves past 3 s first, to show that under repeat one the position does not
        // matter: next still restarts b.mp4 at 0.
        Ui.idle(5000);
        activity.findViewById(R.id.next).performClick();
        Ui.idle();
        assertEquals("b.mp4", player().getTitle());
        assertEquals(0, position());
        // Repeat off: next at the last file goes back to its start and pauses.
        activity.findViewById(R.id.repeat).performClick();
        assertEquals(R.drawable.ic_player_repeat_off, icon(activity, R.id.repeat));
        // From b.mp4, the first next reaches c.mp3, the last file; the second next finds no
        // following file while repeat is off.
        activity.findViewById(R.id.next).performClick();
        Ui.idle();
        activity.findViewById(R.id.next).performClick();
        assertEquals("c.mp3", player().getTitle());
        assertFalse(player().isPlaying());
        // A third click cycles back to repeat all, so the order is all, one, off, all.
        activity.findViewById(R.id.repeat).performClick();
        assertEquals(R.drawable.ic_player_repeat_all, icon(activity, R.id.repeat));
    }

    @Test
    public void anEndedFileGoesOnToTheNextOnlyWithContinuousPlayback() {
        // A resume position is saved for a.mp4. Letting 66000 ms pass runs past the 65000 ms
        // length, so the file ends, playback moves on to b.mp4, and the saved key is removed.
        preferences.edit().putInt("key_resume_playback_" + clipA.getPath(), 30000).commit();
        open(clipA);
        Ui.idle(66000);
        assertEquals("b.mp4", player().getTitle());
        assertTrue(player().isPlaying());
        assertFalse(preferences.contains("key_resume_playback_" + clipA.getPath()));

        // With continuous playback off, the end of b.mp4 leaves it as the current file but
        // stopped.
        preferences.edit().putBoolean("key_continuous_playback", false).commit();
        Ui.idle(66000);
        assertEquals("b.mp4", player().getTitle());
        assertFalse(player().isPlaying());
    }

    @Test
    public void shuffleKeepsTheCurrentFileFirstAndOffRestoresTheOrder() {
        PlayerActivity activity = open(clipB).get();
        // Shuffle moves the current file to index 0 without restarting it; turning shuffle off
        // restores name order and sets the index back to b.mp4's place, 1.
        activity.findViewById(R.id.shuffle).performClick();
        assertEquals("b.mp4", player().getPlaylist().get(0));
        assertEquals(0, player().getCurrentIndex());
        assertEquals("b.mp4", player().getTitle());
        assertTrue(player().isPlaying());
        activity.findViewById(R.id.shuffle).performClick();
        assertEquals(Arrays.asList("a.mp4", "b.mp4", "c.mp3"), player().getPlaylist());
        assertEquals(1, player().getCurrentIndex());
    }

    @Test
    public void theSeekBarAndTheTenSecondButtonsSeek() {
        PlayerActivity activity = open(clipA).get();
        // Starting 20 s in keeps a 10 s rewind above 0; the 200 ms tolerance allows for playback
        // time that passes while the click is handled.
        Ui.idle(20000);
        activity.findViewById(R.id.fast_forward_ten_sec).performClick();
        Ui.idle();
        assertEquals(30000, position(), 200);
        activity.findViewById(R.id.rewind_ten_sec).performClick();
        Ui.idle();
        assertEquals(20000, position(), 200);
        SeekBar bar = activity.findViewById(R.id.seek_bar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        // The listener is driven by hand: starting a touch pauses, the progress is in milliseconds
        // (50000 is 00:50), and stopping the touch seeks there and resumes.
        listener.onStartTrackingTouch(bar);
        assertFalse(player().isPlaying());
        listener.onProgressChanged(bar, 50000, true);
        listener.onStopTrackingTouch(bar);
        Ui.idle();
        assertEquals(50000, position(), 200);
        assertTrue(player().isPlaying());
    }

    @Test
    public void doubleTapsAndAHorizontalDragSeek() {
        PlayerActivity activity = open(clipA).get();
        View texture = activity.findViewById(R.id.texture_view);
        // The touch points sit at 90% and 10% of the width and at half the height, so the taps
        // land on the right and left parts of the view.
        float right = texture.getWidth() * 0.9f, left = texture.getWidth() * 0.1f, middle = texture.getHeight() / 2f;
        Ui.idle(20000);
        // A double tap on the right adds 10 s, from 20000 to 30000; after 2000 ms more playback, a
        // double tap on the left takes 10 s off, from 32000 to 22000.
        doubleTap(texture, right, middle);
        assertEquals(30000, position(), 500);
        Ui.idle(2000);
        doubleTap(texture, left, middle);
        assertEquals(22000, position(), 500);
        // Dragging right scrubs forward, 100 ms a pixel, then playback goes on.
        Ui.drag(texture, left, middle, left + 100, middle);
        // 22000 plus 100 px at 100 ms a pixel gives 32000; the wider tolerance allows for playback
        // time while the drag runs.
        assertEquals(32000, position(), 1500);
        assertTrue(player().isPlaying());
    }

    @Test
    public void aVerticalDragSetsTheVolumeOnTheRightAndTheBrightnessOnTheLeft() {
        PlayerActivity activity = open(clipA).get();
        AudioManager audio = (AudioManager) activity.getSystemService(android.content.Context.AUDIO_SERVICE);
        // The volume starts at 0, so the level afterwards comes from the drag alone.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        View texture = activity.findViewById(R.id.texture_view);
        float right = texture.getWidth() * 0.9f, left = texture.getWidth() * 0.1f;
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // 180 px up is half the range.
        Ui.drag(texture, right, 300, right, 120);
        int half = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        assertEquals(max / 2, half, 1);
        // The next drag starts from the volume it finds: 72 px up adds a fifth of the range.
        Ui.drag(texture, right, 300, right, 228);
        // The expected step is cast to int, so it is truncated toward zero before it is added to
        // the half.
        assertEquals(half + (int) (0.2f * max), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The brightness starts from the window's (the system's, taken as half): 36 px up adds a tenth.
        Ui.drag(texture, left, 300, left, 264);
        // A brightness of 0.5 plus 0.1 gives 0.6, and the brightness indicator stays visible after
        // the drag.
        assertEquals(0.6f, activity.getWindow().getAttributes().screenBrightness, 0.01f);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnBrightNess).getVisibility());
    }

    @Test
    public void theSpeedBrightnessAndVolumeBarsDoWhatTheySay() {
        PlayerActivity activity = open(clipA).get();
        activity.findViewById(R.id.speed).performClick();
        SeekBar speed = activity.findViewById(R.id.seek_bar_speed);
        assertEquals(View.VISIBLE, speed.getVisibility());
        // Progress 9 on the speed bar is shown on the speed button as 2.0 x.
        shadowOf(speed).getOnSeekBarChangeListener().onProgressChanged(speed, 9, true);
        assertEquals("2.0 x", text(activity, R.id.speed));

        activity.findViewById(R.id.brightness).performClick();
        SeekBar brightness = activity.findViewById(R.id.seek_bar_brightness);
        assertEquals(View.VISIBLE, brightness.getVisibility());
        // Progress 7 gives a screen brightness of 0.7 and is stored as 7 under
        // key_player_brightness once tracking stops.
        brightness.setProgress(7);
        shadowOf(brightness).getOnSeekBarChangeListener().onProgressChanged(brightness, 7, true);
        shadowOf(brightness).getOnSeekBarChangeListener().onStopTrackingTouch(brightness);
        assertEquals(0.7f, activity.getWindow().getAttributes().screenBrightness, 0.01f);
        assertEquals(7, preferences.getInt("key_player_brightness", 0));

        activity.findViewById(R.id.sound_volume).performClick();
        SeekBar volume = activity.findViewById(R.id.seek_bar_sound_volume);
        AudioManager audio = (AudioManager) activity.getSystemService(android.content.Context.AUDIO_SERVICE);
        // The volume bar's maximum equals the music stream's maximum, so progress 3 sets the
        // stream volume to exactly 3.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), volume.getMax());
        shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, 3, true);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Music keeps its speed.
        activity.findViewById(R.id.previous).performClick();
        // Under repeat all, previous within 3 s of opening a.mp4 wraps to c.mp3, the audio file,
        // where the speed button shows the change_playback_speed_file toast.
        Ui.idle();
        activity.findViewById(R.id.speed).performClick();
        assertEquals(activity.getString(R.string.change_playback_speed_file), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lockHidesTheControlsUntilUnlockAndRotateTurnsTheScreen() {
        // Flip horizontal mirrors the texture view with a scale x of -1 and makes the player
        // request reverse landscape.
        preferences.edit().putBoolean("key_flip_horizontal", true).commit();
        PlayerActivity activity = open(clipA).get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(-1f, activity.findViewById(R.id.texture_view).getScaleX(), 0f);
        // Rotate switches the request from landscape to sensor portrait.
        activity.findViewById(R.id.rotate).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());

        activity.findViewById(R.id.lock).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.unlock).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.top_area).getVisibility());
        Ui.idle(1500);
        View texture = activity.findViewById(R.id.texture_view);
        // While locked, a touch on the texture view brings up only the unlock button, and the
        // bottom controls stay hidden until unlock is clicked.
        Ui.touch(texture, 10, 10, 10);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.unlock).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_area).getVisibility());
        activity.findViewById(R.id.unlock).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.top_area).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_area).getVisibility());
    }

    @Test
    public void playerOrientationPortraitOpensInPortrait() {
        // With key_player_orientation off, the player opens in sensor portrait.
        preferences.edit().putBoolean("key_player_orientation", false).commit();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, open(clipA).get().getRequestedOrientation());
    }

    @Test
    public void theSleepTimerClosesThePlayerWhenItRunsOut() {
        PlayerActivity activity = open(clipA).get();
        activity.findViewById(R.id.timer).performClick();
        // Item 1 of the timer dialog is the 15-minute choice, which the ic_player_timer_15 icon
        // confirms.
        Ui.pick(activity, R.string.timer, 1);
        assertEquals(R.drawable.ic_player_timer_15, icon(activity, R.id.timer));
        preferences.edit().putBoolean("key_continuous_playback", false).commit();
        // At 14 minutes the activity is still open, and one more minute reaches the 15-minute
        // timer, which finishes it.
        Ui.idle(14 * 60000);
        assertFalse(activity.isFinishing());
        Ui.idle(60000);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theTimerOffSetsNoTimer() {
        PlayerActivity activity = open(clipA).get();
        activity.findViewById(R.id.timer).performClick();
        Ui.pick(activity, R.string.timer, 1);
        activity.findViewById(R.id.timer).performClick();
        // Item 0 turns the timer off: picking it after the 15-minute choice clears that timer, so
        // 16 minutes pass with the activity still open.
        Ui.pick(activity, R.string.timer, 0);
        assertEquals(R.drawable.ic_player_timer_off, icon(activity, R.id.timer));
        preferences.edit().putBoolean("key_continuous_playback", false).commit();
        Ui.idle(16 * 60000);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void resumePlaybackSavesThePositionAndOffersIt() {
        preferences.edit().putBoolean("key_resume_playback", true).commit();
        ActivityController<PlayerActivity> controller = open(clipA);
        Ui.idle(12000);
        // Tearing the activity down after 12000 ms stores the position under key_resume_playback_
        // plus the file path.
        controller.pause().stop().destroy();
        assertEquals(12000, preferences.getInt("key_resume_playback_" + clipA.getPath(), 0), 200);

        Ui.reset();
        PlayerActivity activity = open(clipA).get();
        // Reopening the same file asks through the resume_playback dialog, and the positive button
        // seeks to the saved 12000 ms.
        Ui.answer(activity, R.string.resume_playback, AlertDialog.BUTTON_POSITIVE);
        assertEquals(12000, position(), 200);
    }

    @Test
    public void withoutTheStoragePermissionTheErrorClosesThePlayer() {
        shadowOf(getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PlayerActivity activity = open(clipA).get();
        Ui.answer(activity, R.string.error, AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCallPausesUntilItEndsAndAClosedPlayerNoLongerListens() {
        ActivityController<PlayerActivity> controller = open(clipA);
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) getApplication().getSystemService(android.content.Context.TELEPHONY_SERVICE));
        // The TelephonyManager call state drives playback: ringing pauses it and idle resumes it.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(player().isPlaying());
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(player().isPlaying());
        controller.pause().stop().destroy();
        // No assertion follows; the change of call state after destroy only has to run without
        // throwing.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
    }

    @Test
    public void theSettingsButtonOpensTheSettings() {
        PlayerActivity activity = open(clipA).get();
        activity.findViewById(R.id.settings).performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLongPressOnBackAsksToQuit() {
        PlayerActivity activity = open(clipA).get();
        // A long back press opens the quit_app dialog: the negative button keeps the player open
        // and the positive one finishes it.
        activity.onKeyLongPress(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Ui.answer(activity, R.string.quit_app, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        activity.onKeyLongPress(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Ui.answer(activity, R.string.quit_app, AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theSensorTurnsThePlayerWhileItIsResumed() {
        SensorManager sensors = (SensorManager) getApplication().getSystemService(android.content.Context.SENSOR_SERVICE);
        // The accelerometer is added before the activity opens, so the activity's listener can be
        // registered on it.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        ActivityController<PlayerActivity> controller = open(clipA);
        PlayerActivity activity = controller.get();
        // Gravity along +x: the left side is down (270); along -x: the right side is down (90).
        tilt(sensors, accelerometer, 9.8f);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        tilt(sensors, accelerometer, -9.8f);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());
        // After pause, a tilt no longer changes the request, which stays reverse landscape.
        controller.pause();
        tilt(sensors, accelerometer, 9.8f);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());
    }

    /**
     * Two touches at the same point with 100 ms between them, which the player treats as a double
     * tap.
     */
    private static void doubleTap(View view, float x, float y) {
        Ui.touch(view, x, y, 10);
        Ui.idle(100);
        Ui.touch(view, x, y, 10);
    }

    /**
     * Sends one accelerometer reading with gravity only along x, then lets the player's handling
     * run.
     */
    private static void tilt(SensorManager sensors, Sensor accelerometer, float x) {
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{x, 0, 0}).build());
        Ui.idle();
    }
}
