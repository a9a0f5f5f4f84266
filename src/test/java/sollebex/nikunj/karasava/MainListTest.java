package sollebex.nikunj.karasava;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sollebex.nikunj.karasava.activity.MainActivity;
import sollebex.nikunj.karasava.activity.NavMainActivity;
import sollebex.nikunj.karasava.activity.PlayerActivity;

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
        clipA = media.add("Movies/a.mp4", 65000);
        clipB = media.add("Movies/b.mp4", 5000);
        media.add("Music/song.mp3", 1000);
        media.add("Notifications/ding.mp3", 500);
        media.add(".secret/s.mp4", 500);
        // Neither video nor music: counted and listed nowhere.
        new File(clipA.getParent(), "notes.txt").createNewFile();
        shadowOf(getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static RecyclerView list(Activity activity) {
        Ui.idle();
        return activity.findViewById(R.id.list_view);
    }

    private static List<String> rows(Activity activity, int textId) {
        RecyclerView list = list(activity);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return rows;
    }

    private static void tapRow(Activity activity, int position) {
        RecyclerView list = list(activity);
        Ui.tap(list, list.getChildAt(position));
    }

    private static void put(String key, Object value) {
        android.content.SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(getApplication()).edit();
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else editor.putString(key, (String) value);
        editor.commit();
    }

    @Test
    public void listsVideoThenMusicFoldersWithCountsUnderTheColouredAppName() {
        put("key_color_type_2", "#ff0000");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(Arrays.asList("Movies", "Music"), rows(activity, R.id.file_name));
        assertEquals(Arrays.asList("2 items", "1 items"), rows(activity, R.id.file_size));
        Spanned title = (Spanned) activity.getTitle();
        assertEquals("Karasava", title.toString());
        assertEquals(0xffff0000, title.getSpans(0, title.length(), ForegroundColorSpan.class)[0].getForegroundColor());
    }

    @Test
    public void hiddenFoldersAndMusicFollowTheirSettings() {
        put("key_hidden_folder", true);
        put("key_music_file", false);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(Arrays.asList(".secret", "Movies"), rows(activity, R.id.file_name));
    }

    @Test
    public void navListsOneKindAtATime() {
        NavMainActivity activity = Robolectric.setupActivity(NavMainActivity.class);
        assertEquals(Arrays.asList("Movies"), rows(activity, R.id.file_name));
        shadowOf(activity).clickMenuItem(R.string.audio);
        assertEquals(Arrays.asList("Music"), rows(activity, R.id.file_name));
        tapRow(activity, 0);
        assertEquals(Arrays.asList("song.mp3"), rows(activity, R.id.file_name));
        shadowOf(activity).clickMenuItem(R.string.video);
        assertEquals(Arrays.asList("Movies"), rows(activity, R.id.file_name));
    }

    @Test
    public void aFolderOpensSortedWithAnUpArrowAndBackReturnsThenLeaves() {
        put("key_sort_files", 1);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        tapRow(activity, 0);
        assertEquals(Arrays.asList("b.mp4", "a.mp4"), rows(activity, R.id.file_name));
        assertEquals("Movies", activity.getTitle().toString());
        ActionBar bar = activity.getSupportActionBar();
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(Arrays.asList("Movies", "Music"), rows(activity, R.id.file_name));
        assertFalse((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        tapRow(activity, 1);
        assertEquals(Arrays.asList("song.mp3"), rows(activity, R.id.file_name));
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
        tapRow(activity, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(clipB.getPath(), intent.getStringExtra("key_file_path"));
    }

    @Test
    public void fileRowsShowSizeDateAndDurationAndTheThumbnailSetting() {
        put("key_show_thumbnails", false);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        tapRow(activity, 0);
        assertEquals(Arrays.asList("1.5 KB", "1.5 KB"), rows(activity, R.id.file_size));
        assertTrue(rows(activity, R.id.file_last_modified).get(0).matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d"));
        View row = list(activity).getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.file_image).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.file_thumbnail).getVisibility());
        // The duration is probed on the first showing and shown once known.
        list(activity).getAdapter().notifyDataSetChanged();
        assertEquals(Arrays.asList("01:05", "00:05"), rows(activity, R.id.txtTime));
    }

    /** Renames the first row to name and returns the name the dialog offered. */
    private String rename(Activity activity, String name) {
        Ui.longPress(list(activity), list(activity).getChildAt(0));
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
        Media.register(new File(clipA.getParent(), "holiday.mp4"), 65000);
        assertEquals("a", rename(activity, "holiday"));
        assertFalse(clipA.exists());
        assertTrue(new File(clipA.getParent(), "holiday.mp4").exists());
        assertEquals(Arrays.asList("b.mp4", "holiday.mp4"), rows(activity, R.id.file_name));
    }

    @Test
    public void renameRefusesBadAndTakenNames() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        tapRow(activity, 0);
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
            assertEquals(button == AlertDialog.BUTTON_NEGATIVE, clipA.exists());
        }
        assertEquals(Arrays.asList("b.mp4"), rows(activity, R.id.file_name));
    }

    @Test
    public void theSixthOpeningAsksForAReviewOnce() {
        put("key_start_count", 5);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Ui.answer(activity, R.string.review_request, AlertDialog.BUTTON_POSITIVE);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=sollebex.nikunj.karasava", store.getDataString());
        activity.finish();
        Ui.reset();
        AppCompatActivity again = Robolectric.setupActivity(MainActivity.class);
        assertNull(Ui.dialog(again, R.string.review_request));
    }

    @Test
    public void comingBackReloadsTheList() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.pause().stop();
        media.add("Clips/new.mp4", 1000);
        controller.restart().start().resume();
        assertEquals(Arrays.asList("Clips", "Movies", "Music"), rows(controller.get(), R.id.file_name));
    }
}
