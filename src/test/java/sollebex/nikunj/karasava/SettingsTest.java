/*
 * Exercises the settings screen through its PreferenceFragment. Each test clicks a preference by
 * key, answers or picks from the dialog it shows, then checks both the stored value in the default
 * SharedPreferences and the summary text. open builds a fresh SettingsActivity and looks the
 * fragment up again, so it must run before click or summary. Tests call it again where the screen
 * has to be rebuilt from stored values. Dialogs are found through the Ui helpers by the tag they
 * were shown with, which is the string of their title resource.
 */
package sollebex.nikunj.karasava;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sollebex.nikunj.karasava.activity.SettingsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Read directly to check what the screen stored; the activity and the tests share the
     * application's default preferences.
     */
    private SharedPreferences preferences;
    private SettingsActivity activity;
    /**
     * Replaced on every open, since a rebuilt activity has its own fragment.
     */
    private PreferenceFragment fragment;

    @Before
    public void setUp() {
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplication());
        open();
    }

    private void open() {
        activity = Robolectric.setupActivity(SettingsActivity.class);
        // Lets fragment transactions and posted work finish, so the fragment is in the container
        // before it is looked up.
        Ui.idle();
        fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.container);
    }

    private Preference click(String key) {
        Preference preference = fragment.findPreference(key);
        // Sends the click the way the preference list would, using the preference's order as its
        // row position; this holds only while order and row index agree.
        fragment.getPreferenceScreen().onItemClick(null, null, preference.getOrder(), 0);
        // Lets the dialog or activity that the click starts come up before the caller looks for
        // it.
        Ui.idle();
        return preference;
    }

    private String summary(String key) {
        // Throws a NullPointerException for a preference that has no summary.
        return fragment.findPreference(key).getSummary().toString();
    }

    @Test
    public void eachToggleStoresItsAnswerAndShowsIt() {
        // Each row holds the preference key, the title string that also tags its dialog, the
        // summary expected after yes, and the summary expected after no.
        Object[][] toggles = {
                {"key_screen_orientation", R.string.screen_orientation, R.string.enable, R.string.disable},
                {"key_hidden_folder", R.string.hidden_folder, R.string.show, R.string.hide},
                {"key_show_thumbnails", R.string.show_thumbnails, R.string.show, R.string.hide},
                {"key_continuous_playback", R.string.continuous_playback, R.string.enable, R.string.disable},
                {"key_background_playback", R.string.background_playback, R.string.enable, R.string.disable},
                {"key_player_orientation", R.string.player_orientation, R.string.landscape, R.string.portrait},
                {"key_resume_playback", R.string.resume_playback, R.string.enable, R.string.disable},
                {"key_ui_auto_hide", R.string.ui_auto_hide, R.string.enable, R.string.disable},
                {"key_flip_horizontal", R.string.flip_horizontal, R.string.enable, R.string.disable},
                {"key_music_file", R.string.music_file, R.string.enable, R.string.disable},
                {"key_controller_color", R.string.controller_color, R.string.black, R.string.white},
        };
        for (Object[] toggle : toggles) {
            String key = (String) toggle[0];
            // Each toggle is answered yes and then no, so the second pass shows the value can be
            // turned back as well.
            for (boolean yes : new boolean[]{true, false}) {
                click(key);
                // Positive stands for yes and negative for no in every toggle dialog.
                Ui.answer(activity, (Integer) toggle[1], yes ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE);
                // The default is the opposite of the expected answer, so the check fails unless
                // the value was actually written; the key serves as the failure message.
                assertEquals(key, yes, preferences.getBoolean(key, !yes));
                // For example, key_player_orientation answered yes must show the landscape string,
                // and answered no the portrait string.
                assertEquals(key, activity.getString((Integer) toggle[yes ? 2 : 3]), summary(key));
            }
        }
        // The screen orientation applies at once.
        click("key_screen_orientation");
        Ui.answer(activity, R.string.screen_orientation, AlertDialog.BUTTON_POSITIVE);
        // Enabling it sets the activity's requested orientation to full sensor straight away,
        // without reopening the screen.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, activity.getRequestedOrientation());
    }

    @Test
    public void sortFilesOffersSixOrdersAndShowsTheChoice() {
        click("key_sort_files");
        // The rows of the list dialog come from its adapter and are counted before any choice is
        // made.
        ListView list = Ui.dialog(activity, R.string.sort_files).getDialog().findViewById(R.id.list_view);
        assertEquals(6, list.getAdapter().getCount());
        // Row index 4 is stored as the int 4 and shown as the ascending file-size label.
        Ui.pick(activity, R.string.sort_files, 4);
        assertEquals(4, preferences.getInt("key_sort_files", 0));
        assertEquals(activity.getString(R.string.file_size_asc), summary("key_sort_files"));
    }

    @Test
    public void adsTypeShowsTheChoiceAndIsSetBackToNoOnEachOpening() {
        // On a fresh screen the summary shows the no-ads label.
        assertEquals(activity.getString(R.string.ads_type_no), summary("key_ads_type"));
        click("key_ads_type");
        Ui.pick(activity, R.string.ads_type, 1);
        assertEquals(activity.getString(R.string.ads_type_banner), summary("key_ads_type"));
        open();
        // The default of 1 makes the check fail if the key were merely absent, so opening the
        // screen must have written 0 back.
        assertEquals(0, preferences.getInt("key_ads_type", 1));
        assertEquals(activity.getString(R.string.ads_type_no), summary("key_ads_type"));
    }

    @Test
    public void faqReviewAndContactOpenTheirPages() {
        click("key_faq_page");
        // The FAQ page opens as a view intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        click("key_write_review");
        // Positive on the review dialog opens the store page.
        Ui.answer(activity, R.string.write_review, AlertDialog.BUTTON_POSITIVE);
        // With no app for the market scheme, the web address is used.
        assertEquals("https://play.google.com/store/apps/details?id=sollebex.nikunj.karasava",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // Where an app handles the market scheme, the page opens there.
        ComponentName store = new ComponentName("store.example", "store.example.Details");
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addCategory(Intent.CATEGORY_DEFAULT);
        market.addDataScheme("market");
        // Registering an activity with a view filter for the market scheme makes a query for that
        // scheme resolve to it.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(store, market);
        click("key_write_review");
        Ui.answer(activity, R.string.write_review, AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=sollebex.nikunj.karasava",
                shadowOf(activity).getNextStartedActivity().getDataString());
        click("key_write_review");
        // Negative on the review dialog opens a message to write instead.
        Ui.answer(activity, R.string.write_review, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).getNextStartedActivity().getAction());
        click("key_contact_us");
        Intent mail = shadowOf(activity).getNextStartedActivity();
        // The mail intent carries a mailto URI, and its text holds the app name with its version
        // and the device model.
        assertEquals("mailto", mail.getData().getScheme());
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body doubles as the failure message, so a mismatch prints what was sent.
        assertTrue(body, body.contains("Karasava 1.0") && body.contains(Build.MODEL));
    }

    private void slide(SeekBar bar, int progress) {
        // setProgress alone does not end a drag, so the stop callback is called by hand to run the
        // work done on release.
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void aColourSlotEditsItsColourCancelPutsItBackAndOkRestarts() {
        // A slot that has not been edited shows full white.
        assertEquals("R 255, G 255, B 255", summary("key_color_type_3"));
        click("key_color_type_3");
        SeekBar red = Ui.dialog(activity, R.string.menu_icon).getDialog().findViewById(R.id.red_seek_bar);
        slide(red, 10);
        // The slide stores the new colour before any button is pressed.
        assertEquals("#32ffff", preferences.getString("key_color_type_3", null));
        Ui.answer(activity, R.string.menu_icon, AlertDialog.BUTTON_NEGATIVE);
        // Cancel writes the earlier white back, in the eight-digit form that includes alpha.
        assertEquals("#ffffffff", preferences.getString("key_color_type_3", null));

        // Slot 1, the action bar, is read back as every slot is once it has been edited.
        click("key_color_type_1");
        SeekBar blue = Ui.dialog(activity, R.string.action_bar).getDialog().findViewById(R.id.blue_seek_bar);
        slide(blue, 0);
        Ui.answer(activity, R.string.action_bar, AlertDialog.BUTTON_POSITIVE);
        // OK finishes the screen and starts SettingsActivity again.
        assertTrue(activity.isFinishing());
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Opening anew reads the stored colour of slot 1.
        open();
        // 0xff3c5000 is opaque, with red 0x3c = 60, green 0x50 = 80 and blue 0, which matches the
        // summary below.
        assertEquals(0xff3c5000, activity.getWindow().getNavigationBarColor());
        assertEquals("R 60, G 80, B 0", summary("key_color_type_1"));
    }

    @Test
    public void resetColoursRemovesThemOnlyOnYes() {
        // commit writes synchronously, so the values are in place before the click.
        preferences.edit().putString("key_color_type_1", "#102030").putString("key_color_type_11", "#405060").commit();
        click("key_reset_colors");
        Ui.answer(activity, R.string.reset_colors, AlertDialog.BUTTON_NEGATIVE);
        // No leaves the stored colours in place.
        assertTrue(preferences.contains("key_color_type_11"));
        click("key_reset_colors");
        Ui.answer(activity, R.string.reset_colors, AlertDialog.BUTTON_POSITIVE);
        assertFalse(preferences.contains("key_color_type_1"));
        assertFalse(preferences.contains("key_color_type_11"));
        // Yes also closes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLongPressOnBackAsksToQuit() {
        // The long press is delivered straight to the activity rather than through the window.
        activity.onKeyLongPress(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Yes on the quit dialog finishes the activity.
        Ui.answer(activity, R.string.quit_app, AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}
