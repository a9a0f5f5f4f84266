/*
 * Drives MainActivity and NavMainActivity through Robolectric over the files that Media makes in
 * setUp, and reads the rows that are laid out in R.id.list_view. Preferences are written directly
 * before an activity starts. Taps, long presses and dialog answers go through calls on Ui. Two
 * tests call MainAdapter and SubListAdapter directly, with no activity.
 */
package sollebex.nikunj.karasava;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaStore;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sollebex.nikunj.karasava.activity.MainActivity;
import sollebex.nikunj.karasava.activity.NavMainActivity;
import sollebex.nikunj.karasava.activity.PlayerActivity;
import sollebex.nikunj.karasava.adapter.MainAdapter;
import sollebex.nikunj.karasava.adapter.SubListAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainListTest {

    private Media media;
    private File clipA, clipB;

    @Before
    public void setUp() throws Exception {
        Ui.reset();
        media = new Media();
        // a.mp4 lasts 65 s and b.mp4 lasts 5 s. Every file holds 1500 bytes, which the rows show
        // as 1.5 KB.
        clipA = media.add("Movies/a.mp4", 65000);
        clipB = media.add("Movies/b.mp4", 5000);
        media.add("Music/song.mp3", 1000);
        // The expected folder lists never contain Notifications, even though it holds music.
        media.add("Notifications/ding.mp3", 500);
        // A folder whose name starts with a dot appears only in the test that sets
        // key_hidden_folder.
        media.add(".secret/s.mp4", 500);
        // Neither video nor music: counted and listed nowhere.
        new File(clipA.getParent(), "notes.txt").createNewFile();
        // The permission is granted before any activity is built in the tests.
        shadowOf(getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static RecyclerView list(Activity activity) {
        Ui.idle();
        return activity.findViewById(R.id.list_view);
    }

    private static List<String> rows(Activity activity, int textId) {
        RecyclerView list = list(activity);
        List<String> rows = new ArrayList<>();
        // getChildCount counts only the rows that are laid out, so a list longer than the screen
        // would be cut to what fits.
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every row must hold a TextView with textId, or the lookup or the cast fails.
            rows.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return rows;
    }

    private static void tapRow(Activity activity, int position) {
        RecyclerView list = list(activity);
        // position is a child index on screen, which equals the adapter position only while the
        // list is scrolled to the top.
        Ui.tap(list, list.getChildAt(position));
    }

    private static void put(String key, Object value) {
        android.content.SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(getApplication()).edit();
        // Any value that is neither Boolean nor Integer is cast to String, so another type throws
        // ClassCastException.
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else editor.putString(key, (String) value);
        // commit writes synchronously, so an activity started on the next line reads the value.
        editor.commit();
    }

    @Test
    public void listsVideoThenMusicFoldersWithCountsUnderTheColouredAppName() {
        put("key_color_type_2", "#ff0000");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(Arrays.asList("Movies", "Music"), rows(activity, R.id.file_name));
        // Movies counts a.mp4 and b.mp4 but not notes.txt, and Music counts only song.mp3, which
        // gives "1 items".
        assertEquals(Arrays.asList("2 items", "1 items"), rows(activity, R.id.file_size));
        Spanned title = (Spanned) activity.getTitle();
        assertEquals("Karasava", title.toString());
        // "#ff0000" parses with full alpha, which gives 0xffff0000.
        assertEquals(0xffff0000, title.getSpans(0, title.length(), ForegroundColorSpan.class)[0].getForegroundColor());
    }

    @Test
    public void hiddenFoldersAndMusicFollowTheirSettings() {
        put("key_hidden_folder", true);
        put("key_music_file", false);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // With music off, Music drops out. ".secret" sorts before "Movies" because '.' comes
        // before 'M'.
        assertEquals(Arrays.asList(".secret", "Movies"), rows(activity, R.id.file_name));
    }

    @Test
    public void navListsOneKindAtATime() {
        NavMainActivity activity = Robolectric.setupActivity(NavMainActivity.class);
        assertEquals(Arrays.asList("Movies"), rows(activity, R.id.file_name));
        // The menu items use the string resource ids as their item ids, so clicking R.string.audio
        // picks music.
        shadowOf(activity).clickMenuItem(R.string.audio);
        assertEquals(Arrays.asList("Music"), rows(activity, R.id.file_name));
        tapRow(activity, 0);
        assertEquals(Arrays.asList("song.mp3"), rows(activity, R.id.file_name));
        // Picking a kind from inside a folder returns to the folder list of that kind, through
        // NavMainActivity's goBack call.
        shadowOf(activity).clickMenuItem(R.string.video);
        assertEquals(Arrays.asList("Movies"), rows(activity, R.id.file_name));
    }

    @Test
    public void aFolderOpensSortedWithAnUpArrowAndBackReturnsThenLeaves() {
        put("key_sort_files", 1);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        tapRow(activity, 0);
        // With key_sort_files at 1, the order is the reverse of a.mp4 then b.mp4, which the other
        // tests expect by default.
        assertEquals(Arrays.asList("b.mp4", "a.mp4"), rows(activity, R.id.file_name));
        assertEquals("Movies", activity.getTitle().toString());
        ActionBar bar = activity.getSupportActionBar();
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // The up arrow has the same effect as back, through MainActivity.onOptionsItemSelected.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(Arrays.asList("Movies", "Music"), rows(activity, R.id.file_name));
        assertFalse((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        tapRow(activity, 1);
        assertEquals(Arrays.asList("song.mp3"), rows(activity, R.id.file_name));
        // The first back only leaves the folder. The second back, made on the folder list,
        // finishes the activity.
        activity.onBackPressed();
        assertEquals("Karasava", activity.getTitle().toString());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFileOpensThePlayer() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        tapRow(activity, 0);
        // Row 0 is Movies, and row 1 inside it is b.mp4 in the default order.
        tapRow(activity, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(clipB.getPath(), intent.getStringExtra("key_file_path"));
    }

    @Test
    public void fileRowsShowSizeDateAndDurationAndTheThumbnailSetting() {
        // With thumbnails off, the rows show the type icon file_image and hide file_thumbnail.
        put("key_show_thumbnails", false);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        tapRow(activity, 0);
        // 1500 / 1024 = 1.46, which formats to one decimal as "1.5 KB".
        assertEquals(Arrays.asList("1.5 KB", "1.5 KB"), rows(activity, R.id.file_size));
        assertTrue(rows(activity, R.id.file_last_modified).get(0).matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d"));
        View row = list(activity).getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.file_image).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.file_thumbnail).getVisibility());
        // The duration is probed on the first showing and shown once known.
        list(activity).getAdapter().notifyDataSetChanged();
        // 65000 ms shows as 01:05 and 5000 ms as 00:05.
        assertEquals(Arrays.asList("01:05", "00:05"), rows(activity, R.id.txtTime));
    }

    /** Renames the first row to name and returns the name the dialog offered. */
    private String rename(Activity activity, String name) {
        Ui.longPress(list(activity), list(activity).getChildAt(0));
        // Position 0 of the edit list is rename, and position 1 is delete, as the delete test
        // uses.
        Ui.pick(activity, R.string.edit, 0);
        EditText text = Ui.dialog(activity, R.string.edit_rename).getDialog().findViewById(R.id.edit_text);
        String prefilled = text.getText().toString();
        text.setText(name);
        Ui.answer(activity, R.string.edit_rename, AlertDialog.BUTTON_POSITIVE);
        return prefilled;
    }

    @Test
    public void renameKeepsTheExtension() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        tapRow(activity, 0);
        // The new name is given a player entry ahead of time, so the duration probe of the renamed
        // row can open it.
        Media.register(new File(clipA.getParent(), "holiday.mp4"), 65000);
        // The dialog offers the name without its extension, and typing "holiday" gives
        // holiday.mp4.
        assertEquals("a", rename(activity, "holiday"));
        assertFalse(clipA.exists());
        assertTrue(new File(clipA.getParent(), "holiday.mp4").exists());
        assertEquals(Arrays.asList("b.mp4", "holiday.mp4"), rows(activity, R.id.file_name));
    }

    @Test
    public void renameRefusesBadAndTakenNames() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        tapRow(activity, 0);
        // "x/y" holds a slash and "" is empty, so both are refused. "b" would become b.mp4, which
        // already exists. None of the three changes either file.
        rename(activity, "x/y");
        assertNotNull(Ui.dialog(activity, R.string.bad_file_name));
        rename(activity, "");
        assertNotNull(Ui.dialog(activity, R.string.bad_file_name));
        rename(activity, "b");
        assertNotNull(Ui.dialog(activity, R.string.error));
        assertTrue(clipA.exists());
        assertTrue(clipB.exists());
    }

    @Test
    public void deleteAsksAndDeletesOnlyOnYes() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        tapRow(activity, 0);
        for (int button : new int[]{AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            Ui.longPress(list(activity), list(activity).getChildAt(0));
            Ui.pick(activity, R.string.edit, 1);
            Ui.answer(activity, R.string.edit_delete, button);
            // The first pass answers no and the file stays. The second pass answers yes and the
            // file is gone.
            assertEquals(button == AlertDialog.BUTTON_NEGATIVE, clipA.exists());
        }
        assertEquals(Arrays.asList("b.mp4"), rows(activity, R.id.file_name));
    }

    @Test
    public void theSixthOpeningAsksForAReviewOnce() {
        // The stored count is 5, so this start is the sixth.
        put("key_start_count", 5);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Ui.answer(activity, R.string.review_request, AlertDialog.BUTTON_POSITIVE);
        Intent store = shadowOf(activity).getNextStartedActivity();
        // No app here handles the market scheme: the store's web page.
        assertEquals("https://play.google.com/store/apps/details?id=sollebex.nikunj.karasava", store.getDataString());
        activity.finish();
        Ui.reset();
        AppCompatActivity again = Robolectric.setupActivity(MainActivity.class);
        // The answer is remembered across a new activity, so the request doesn't come a second
        // time.
        assertNull(Ui.dialog(again, R.string.review_request));
    }

    private static RecyclerView rowParent() {
        // Gives view holders made outside any activity a parent that has a layout manager.
        RecyclerView parent = new RecyclerView(getApplication());
        parent.setLayoutManager(new LinearLayoutManager(getApplication()));
        return parent;
    }

    @Test
    public void aFolderThatCantBeReadCountsNoItems() {
        // File.list returns null for a folder that can't be read, and both adapters must then show
        // "0 items".
        File unreadable = new File(clipA.getParent()) {
            @Override
            public String[] list() {
                return null;
            }
        };
        List<File> folders = Arrays.asList(unreadable);
        // MainAdapter is driven as a ListView adapter through getView, and SubListAdapter as a
        // RecyclerView adapter.
        View row = new MainAdapter(getApplication(), folders).getView(0, null, new ListView(getApplication()));
        assertEquals("0 items", ((TextView) row.findViewById(R.id.file_size)).getText().toString());
        SubListAdapter adapter = new SubListAdapter(getApplication(), folders);
        SubListAdapter.Holder holder = adapter.onCreateViewHolder(rowParent(), 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("0 items", ((TextView) holder.itemView.findViewById(R.id.file_size)).getText().toString());
    }

    @Test
    public void everyDurationProbeLetsGoOfItsPlayerAlsoWhenTheFileFails() throws Exception {
        File unopenable = new File(clipA.getParent(), "c.mp4"), undecodable = new File(clipA.getParent(), "d.mp4");
        unopenable.createNewFile();
        undecodable.createNewFile();
        // Opening c.mp4 throws. d.mp4 gets media info with a preparation delay of -1, and its
        // player is later failed by hand.
        ShadowMediaPlayer.addException(DataSource.toDataSource(unopenable.getPath()), new IOException("unreadable"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(undecodable.getPath()), new ShadowMediaPlayer.MediaInfo(1000, -1));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        tapRow(activity, 0);
        // Eight players are expected for the four videos in Movies: a, b, c and d.
        assertEquals(8, players.size());
        for (ShadowMediaPlayer player : players) {
            if (DataSource.toDataSource(undecodable.getPath()).equals(player.getDataSource())) {
                player.invokeErrorListener(android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
            // Every player must end in END, which means it was released whether its file worked or
            // failed.
            assertEquals(ShadowMediaPlayer.State.END, player.getState());
        }
    }

    @Test
    public void aLateThumbnailLandsOnlyOnARowThatStillShowsItsVideo() throws Exception {
        // The stub makes MediaStore thumbnail look-ups return a bitmap.
        ShadowMediaStore.setStubBitmapForThumbnails(Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
        List<File> files = Arrays.asList(clipA, clipA.getParentFile());
        SubListAdapter adapter = new SubListAdapter(getApplication(), files);
        RecyclerView parent = rowParent();
        SubListAdapter.Holder stays = adapter.onCreateViewHolder(parent, 0), moves = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(stays, 0);
        adapter.onBindViewHolder(moves, 0);
        // moves is bound to the video and then rebound to the folder before the thumbnail can
        // arrive. The ListView row is reused the same way below.
        adapter.onBindViewHolder(moves, 1);
        MainAdapter listAdapter = new MainAdapter(getApplication(), files);
        View row = listAdapter.getView(0, null, new ListView(getApplication()));
        listAdapter.getView(1, row, new ListView(getApplication()));
        // The sleep gives the background thumbnail work time to finish before the queued results
        // run.
        Thread.sleep(1000);
        Ui.idle();
        assertTrue(((ImageView) stays.itemView.findViewById(R.id.file_thumbnail)).getDrawable() instanceof BitmapDrawable);
        for (View shown : new View[]{moves.itemView, row}) {
            ImageView thumbnail = shown.findViewById(R.id.file_thumbnail);
            // The rebound and reused views keep the folder icon instead of taking the video's late
            // bitmap.
            assertEquals(R.drawable.ic_folder, shadowOf(thumbnail.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void comingBackReloadsTheList() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.pause().stop();
        media.add("Clips/new.mp4", 1000);
        // Restarting calls MainActivity.onRestart, which reloads the list. "Clips" sorts before
        // "Movies".
        controller.restart().start().resume();
        assertEquals(Arrays.asList("Clips", "Movies", "Music"), rows(controller.get(), R.id.file_name));
    }
}
