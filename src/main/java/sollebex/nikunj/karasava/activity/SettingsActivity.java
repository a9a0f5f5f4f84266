/*
 * Runs the app's settings screen: it shows each stored setting as a preference with a summary, and
 * edits values through dialogs. The activity colors its action bar, status bar, navigation bar and
 * title from stored color slots, sets its orientation from key_screen_orientation, and offers a
 * quit dialog on a long press of back. PrefsFragment loads the preference XML and gives each entry
 * an icon, a summary and a click handler. Most clicks open a dialog with the fragment as listener,
 * and its onDialogAction matches the answer by the dialog's tag string, writes the default
 * SharedPreferences and refreshes the summary. Color edits and resets restart the activity so that
 * onCreate reads the colors again.
 */
package sollebex.nikunj.karasava.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.color.CircleView;

import java.util.ArrayList;
import java.util.List;

import sollebex.nikunj.karasava.R;
import sollebex.nikunj.karasava.dialog.DialogListener;
import sollebex.nikunj.karasava.dialog.EditColorsDialogFragment;
import sollebex.nikunj.karasava.dialog.ListDialogFragment;
import sollebex.nikunj.karasava.dialog.MessageDialogFragment;
import sollebex.nikunj.karasava.entity.ColorDataManager;
import sollebex.nikunj.karasava.util.Constants;
import sollebex.nikunj.karasava.util.MyUtil;

/**
 * Receives answers only for the quit dialog it opens itself. PrefsFragment is its own
 * DialogListener for every settings dialog, so the two handlers never see each other's tags.
 */
public class SettingsActivity extends AppCompatActivity implements Constants, DialogListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // The fragment is added only on a fresh start. After recreation the framework fragment
        // manager restores the existing PrefsFragment, and adding it again would stack a second
        // copy in R.id.container.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.container, new PrefsFragment()).commit();
        }

        // All three read stored values each time the activity is created, which is why restarting
        // the activity is enough to apply changed colors or orientation.
        setActionBar();
        setOverScroll();
        setScreenOrientation();

        String aColorData2 = ColorDataManager.getColorData(getApplicationContext(), 2);
        String aColor2 = (aColorData2.length() > 7) ? "#" + aColorData2.substring(3, 9) : aColorData2;
        // The title is wrapped in a font tag and passed through Html.fromHtml, so the action bar
        // shows the settings title in the slot 2 color.
        setTitle(Html.fromHtml("<font color=\"" + aColor2 + "\">" + getString(R.string.action_settings) + "</font>"));
        // This runs on every creation of the activity, before the fragment reads its summaries. So
        // key_ads_type is 0 whenever the screen opens, whatever was chosen in the ads dialog
        // before.
        SharedPreferences aPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor aEditor = aPref.edit();
        aEditor.putInt("key_ads_type", 0);
        aEditor.apply();
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {

        // Only a long press of the back key is taken here. Every other key goes to the default
        // handling.
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return super.onKeyLongPress(keyCode, event);
        }

        // The dialog is tagged with the quit_app string, and onDialogAction below recognizes it by
        // comparing with that same string.
        MessageDialogFragment aDialog = MessageDialogFragment.newInstance(1, R.drawable.ic_common_warning, getString(R.string.quit_app), "");
        aDialog.setDialogListener(this);
        aDialog.show(getFragmentManager(), getString(R.string.quit_app));
        // Returning true consumes the long press, so it triggers no further back handling.
        return (true);
    }

    /**
     * Results from launched activities are ignored, and super is not called.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected void onStart() {

        super.onStart();
    }

    @Override
    protected void onRestart() {

        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    /**
     * The chosen color fills the action bar, and on Lollipop and later also the status and
     * navigation bars.
     */
    private void setActionBar() {
        // The action bar color is stored as text under key_color_type_1, like every color slot.
        int aColor = Color.parseColor(ColorDataManager.getColorData(this, 1));
        // getSupportActionBar returns null when the theme has no action bar, so the background is
        // set only when one exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(aColor));
        }
        // Window status bar and navigation bar colors exist only from API 21 (Lollipop), hence the
        // version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The status bar gets the shade returned by CircleView.shiftColorDown for the same
            // color, so it differs from the action bar above it.
            getWindow().setStatusBarColor(CircleView.shiftColorDown(aColor));
            getWindow().setNavigationBarColor(aColor);
        }
    }

    private void setOverScroll() {
        // From Lollipop on, this returns at once and none of the drawable lookups below run.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // The platform overscroll drawables are looked up by name at runtime. getIdentifier yields
        // 0 when no such resource exists.
        int aDrawableId_1 = getResources().getIdentifier("overscroll_glow", "drawable", "android");
        int aDrawableId_2 = getResources().getIdentifier("overscroll_edge", "drawable", "android");
        // The drawables are passed to MyUtil.getColoredDrawable with the argument 4, and the
        // returned values are not kept here.
        MyUtil.getColoredDrawable(getApplicationContext(), aDrawableId_1, 4);
        MyUtil.getColoredDrawable(getApplicationContext(), aDrawableId_2, 4);
    }

    private void setScreenOrientation() {
        SharedPreferences aPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // An unset key counts as false, so by default the screen follows the sensor only between
        // the portrait orientations.
        boolean aBoolean = aPref.getBoolean("key_screen_orientation", false);
        // The same true/false mapping to FULL_SENSOR and SENSOR_PORTRAIT is applied in the
        // fragment's screen orientation handler. The two must stay in step, or the live change and
        // the next start would disagree.
        if (aBoolean) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    @Override
    public void onDialogAction(String aTag, Object aAnswer) {

        // Dialog tags are the localized title strings, so this branch fires only for the quit
        // dialog, and any other dialog using the same text would be taken as quit.
        if (aTag.equals(getString(R.string.quit_app))) {
            // The answer is cast to Integer and compared with the DialogInterface button
            // constants. A negative answer or a dismissal leaves the activity open.
            int aId = (Integer) aAnswer;
            if (aId == DialogInterface.BUTTON_POSITIVE) {
                // finish() closes this screen, and moveTaskToBack(true) then sends the whole task
                // to the background, even when this activity is not its root.
                finish();
                moveTaskToBack(true);
            }
        }
    }

    /**
     * Builds a store link for the running package. It prefers the market scheme when some
     * installed app can open it, and falls back to the web address otherwise.
     */
    public static String getGooglePlayStoreUrl(Context aContext) {

        // The package name comes from the application context, so any Context passed in gives the
        // same result.
        String aPackageName = aContext.getApplicationContext().getPackageName();
        PackageManager aPackageManager = aContext.getApplicationContext().getPackageManager();
        Uri aUri = Uri.parse("market://details?id=" + aPackageName);
        Intent aIntent1 = new Intent(Intent.ACTION_VIEW).setData(aUri);
        // resolveActivity returns null when no activity handles the market intent. Only in that
        // case is the https form returned.
        if (aIntent1.resolveActivity(aPackageManager) != null) {
            return ("market://details?id=" + aPackageName);
        } else {
            return ("https://play.google.com/store/apps/details?id=" + aPackageName);
        }
    }

    /**
     * Preference list hosted in R.id.container. It uses the framework android.preference classes
     * and getFragmentManager, not the support library versions. Each clickable entry either starts
     * an intent or shows a dialog, and every dialog reports back to this fragment's
     * onDialogAction.
     */
    public static class PrefsFragment extends PreferenceFragment implements DialogListener {

        /**
         * Host activity captured in onCreate. The helpers below use it for preferences, colors and
         * restarts, so they must not run before onCreate.
         */
        private Activity mActivity;

        /**
         * Color slot currently being edited, set when a color dialog opens and read when its
         * answer arrives.
         */
        private int mColorType;
        /**
         * Stored color of that slot captured just before the edit dialog opens. A negative answer
         * writes it back to restore the slot.
         */
        private String mDefaultColor;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View aView = super.onCreateView(inflater, container, savedInstanceState);
            // The list view gets an explicit white background rather than whatever the theme
            // supplies.
            aView.setBackgroundColor(getResources().getColor(android.R.color.white));
            return aView;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);
            // This must come before the preference setup below, because every icon, summary and
            // color helper reads mActivity.
            mActivity = getActivity();

            // The XML has to be loaded before any findPreference call. Each key looked up below
            // must exist in R.xml.preference_screen, or findPreference returns null and the
            // following call throws.
            addPreferencesFromResource(R.xml.preference_screen);

            Preference aPref1 = findPreference("key_faq_page");
            // Each icon is tinted through MyUtil.getColoredDrawableBynikss with the host activity.
            aPref1.setIcon(MyUtil.getColoredDrawableBynikss(mActivity, R.drawable.ic_settings_faq_page));
            aPref1.setSummary(R.string.faq_page_message);
            aPref1.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    onClickFaqPage();
                    // Returning false lets the framework's default click handling run after the
                    // dialog or intent is started.
                    return (false);
                }
            });
            Preference aPref2 = findPreference("key_write_review");
            aPref2.setIcon(MyUtil.getColoredDrawableBynikss(mActivity, R.drawable.ic_settings_write_review));
            aPref2.setSummary(R.string.please_support_us);
            aPref2.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    onClickWriteReview();
                    return (false);
                }
            });
            Preference aPref3 = findPreference("key_contact_us");
            aPref3.setIcon(MyUtil.getColoredDrawableBynikss(mActivity, R.drawable.ic_settings_contact_us));
            aPref3.setSummary(R.string.request_report_bug);
            aPref3.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    onClickContactUs();
                    return (false);
                }
            });
            Preference aPref4 = findPreference("key_screen_orientation");
            aPref4.setIcon(MyUtil.getColoredDrawableBynikss(mActivity, R.drawable.ic_settings_screen_orientation));
            // Summaries of stored settings come from getPreferenceSummary, which maps the saved
            // value to a display string. The FAQ, review and contact entries above use fixed
            // strings instead.
            aPref4.setSummary(getPreferenceSummary("key_screen_orientation"));
            aPref4.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    onClickScreenOrientation();
                    return (false);
                }
            });
            Preference aPref5 = findPreference("key_sort_files");
            aPref5.setIcon(MyUtil.getColoredDrawableBynikss(mActivity, R.drawable.ic_settings_sort_files));
            aPref5.setSummary(getPreferenceSummary("key_sort_files"));
            aPref5.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    onClickSortFiles();
                    return (false);
                }
            });
            Preference aPref6 = findPreference("key_hidden_folder");
            aPref6.setIcon(MyUtil.getColoredDrawableBynikss(mActivity, R.drawable.ic_settings_hidden_folder));
            aPref6.setSummary(getPreferenceSummary("key_hidden_folder"));
            aPref6.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    onClickHiddenFolder();
                    return (false);
                }
            });
            Preference aPref7 = findPreference("key_show_thumbnails");
            aPref7.setIcon(MyUtil.getColoredDrawableBynikss(mActivity, R.drawable.ic_settings_show_thumbnails));
            aPref7.setSummary(getPreferenceSummary("key_show_thumbnails"));
            aPref7.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    onClickShowThumbnails();
                    return (false);
                }
            });
            Preference aPref8 = findPreference("key_continuous_playback");
            aPref8.setIcon(MyUtil.getColoredDrawableBynikss(mActivity, R.drawable.ic_settings_continuous_playback));
            aPref8.setSummary(getPreferenceSummary("key_continuous_playback"));
            aPref8.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    onClickContinuousPlayback();
                    return (false);
                }
            });
            Preference aPref9 = findPreference("key_background_playback");
            aPref9.setIcon(MyUtil.getColoredDrawableBynikss(mActivity, R.drawable.ic_settings_background_playback));
            aPref9.setSummary(getPreferenceSummary("key_background_playback"));
            aPref9.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    onClickBackgroundPlayback();
                    return (false);
                }
            });
            Preference aPref10 = findPreference("key_player_orientation");
            aPref10.setIcon(MyUtil.getColoredDrawableBynikss(mActivity, R.drawable.ic_settings_player_orientation));
            aPref10.setSummary(getPreferenceSummary("key_player_orientation"));
            aPref10.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    onClickPlayerOrientation();
                    return (false);
                }
            });
            Preference aPref11 = findPreference("key_resume_playback");
            aPref11.setIcon(MyUtil.getColoredDrawableBynikss(mActivity, R.drawable.ic_settings_resume_playback));
            aPref11.setSummary(getPreferenceSummary("key_resume_playback"));
            aPref11.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    onClickResumePlayback();
                    return (false);
                }
            });
            Preference aPref12 = findPreference("key_ui_auto_hide");
            aPref12.setIcon(MyUtil.getColoredDrawableBynikss(mActivity, R.drawable.ic_settings_ui_auto_hide));
            aPref12.setSummary(getPreferenceSummary("key_ui_auto_hide"));
            aPref12.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    onClickUiAutoHide();
                    return (false);
                }
            });
            Preference aPref13 = findPreference("key_flip_horizontal");
            aPref13.setIcon(MyUtil.getColoredDrawableBynikss(mActivity, R.drawable.ic_settings_flip_horizontal));
            aPref13.setSummary(getPreferenceSummary("key_flip_horizontal"));
            aPref13.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    onClickFlipHorizontal();
                    return (false);
                }
            });
            Preference aPref14 = findPreference("key_music_file");
            aPref14.setIcon(MyUtil.getColoredDrawableBynikss(mActivity, R.drawable.ic_settings_music_file));
            aPref14.setSummary(getPreferenceSummary("key_music_file"));
            aPref14.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    onClickMusicFile();
                    return (false);
                }
            });
            Preference aPref15 = findPreference("key_controller_color");
            aPref15.setIcon(MyUtil.getColoredDrawableBynikss(mActivity, R.drawable.ic_settings_controller_color));
            aPref15.setSummary(getPreferenceSummary("key_controller_color"));
            aPref15.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    onClickControllerColor();
                    return (false);
                }
            });
            Preference aPref16 = findPreference("key_ads_type");
            aPref16.setIcon(MyUtil.getColoredDrawableBynikss(mActivity, R.drawable.ic_settings_ads_type));
            // Because the activity writes 0 to key_ads_type before this fragment is created, this
            // summary shows the "no ads" text each time the screen opens.
            aPref16.setSummary(getPreferenceSummary("key_ads_type"));
            aPref16.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    onClickAdsType();
                    return (false);
                }
            });
            // Color slots 1 to 11, keys key_color_type_1 to key_color_type_11.
            for (int aIndex = 1; aIndex <= 11; aIndex++) {
                final int aColorType = aIndex;
                Preference aPref = findPreference("key_color_type_" + aColorType);
                // Every color slot uses the same palette icon, and the entries are told apart only
                // by their titles.
                aPref.setIcon(MyUtil.getColoredDrawableBynikss(mActivity, R.drawable.ic_palette_01));
                // The summary shows the slot's stored color as red, green and blue numbers; see
                // getRgb.
                aPref.setSummary(getRgb(aColorType));
                aPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // aColorType is copied to a final local on each pass, so every listener
                        // keeps its own slot number.
                        onClickColorEdit(preference, aColorType);
                        return (false);
                    }
                });
            }
            Preference aPref17 = findPreference("key_reset_colors");
            // The reset entry has an icon and a click handler but no summary set here.
            aPref17.setIcon(MyUtil.getColoredDrawableBynikss(mActivity, R.drawable.ic_common_warning));
            aPref17.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    onClickResetColors();
                    return (false);
                }
            });

        }

        @Override
        public void onResume() {

            super.onResume();
        }

        @Override
        public void onPause() {

            super.onPause();
        }


        @Override
        public void onDestroy() {

            super.onDestroy();
        }

        private void onClickAdsType() {

            // The list position is what gets stored: 0 for no ads and 1 for banner.
            // getPreferenceSummary reads back 0 as no ads and any other value as banner.
            List<String> aList = new ArrayList<String>();
            aList.add(getString(R.string.ads_type_no));
            aList.add(getString(R.string.ads_type_banner));
            ListDialogFragment aListDialog = ListDialogFragment.newInstance(R.drawable.ic_settings_ads_type, getString(R.string.ads_type), aList);
            aListDialog.setDialogListener(this);
            // The tag is the ads_type string, which onDialogAction matches to store the answer
            // under key_ads_type.
            aListDialog.show(getFragmentManager(), getString(R.string.ads_type));
        }

        private void onClickFaqPage() {

            // The FAQ page opens in whatever app handles ACTION_VIEW for a web address.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.appmaker.example/android/player/faq/")));
        }

        private void onClickWriteReview() {

            // The positive button opens the store page and the negative one sends mail. Both are
            // handled in the write_review branch of onDialogAction.
            MessageDialogFragment aDialog = MessageDialogFragment.newInstance(1, R.drawable.ic_settings_write_review, getString(R.string.write_review), getString(R.string.write_review_message), getString(R.string.write_review), getString(R.string.contact_us));
            aDialog.setDialogListener(this);
            aDialog.show(getFragmentManager(), getString(R.string.write_review));
        }

        private void onClickContactUs() {
            actionSendTo();
        }

        private void onClickScreenOrientation() {

            // For every enable/disable dialog, onDialogAction stores positive as true and negative
            // as false. So the first label given here is the meaning of true in the summary.
            MessageDialogFragment aDialog = MessageDialogFragment.newInstance(1, R.drawable.ic_settings_screen_orientation, getString(R.string.screen_orientation), getString(R.string.screen_orientation_message), getString(R.string.enable), getString(R.string.disable));
            aDialog.setDialogListener(this);
            aDialog.show(getFragmentManager(), getString(R.string.screen_orientation));
        }

        private void onClickSortFiles() {

            // The list order fixes the stored integers 0 to 5. These must match the switch in
            // getPreferenceSummary, for example position 3 maps to last-modified descending.
            List<String> aList = new ArrayList<String>();
            aList.add(getString(R.string.file_name_asc));
            aList.add(getString(R.string.file_name_desc));
            aList.add(getString(R.string.file_last_modified_asc));
            aList.add(getString(R.string.file_last_modified_desc));
            aList.add(getString(R.string.file_size_asc));
            aList.add(getString(R.string.file_size_desc));
            ListDialogFragment aListDialog = ListDialogFragment.newInstance(R.drawable.ic_settings_sort_files, getString(R.string.sort_files), aList);
            aListDialog.setDialogListener(this);
            aListDialog.show(getFragmentManager(), getString(R.string.sort_files));
        }

        private void onClickHiddenFolder() {

            // Here the positive label is "show", so a stored true reads back as show in the
            // summary.
            MessageDialogFragment aDialog = MessageDialogFragment.newInstance(1, R.drawable.ic_settings_hidden_folder, getString(R.string.hidden_folder), getString(R.string.hidden_folder_message), getString(R.string.show), getString(R.string.hide));
            aDialog.setDialogListener(this);
            aDialog.show(getFragmentManager(), getString(R.string.hidden_folder));
        }

        private void onClickShowThumbnails() {

            MessageDialogFragment aDialog = MessageDialogFragment.newInstance(1, R.drawable.ic_settings_show_thumbnails, getString(R.string.show_thumbnails), getString(R.string.show_thumbnails_message), getString(R.string.show), getString(R.string.hide));
            aDialog.setDialogListener(this);
            aDialog.show(getFragmentManager(), getString(R.string.show_thumbnails));
        }

        private void onClickContinuousPlayback() {

            MessageDialogFragment aDialog = MessageDialogFragment.newInstance(1, R.drawable.ic_settings_continuous_playback, getString(R.string.continuous_playback), getString(R.string.continuous_playback_message), getString(R.string.enable), getString(R.string.disable));
            aDialog.setDialogListener(this);
            aDialog.show(getFragmentManager(), getString(R.string.continuous_playback));
        }

        private void onClickBackgroundPlayback() {

            MessageDialogFragment aDialog = MessageDialogFragment.newInstance(1, R.drawable.ic_settings_background_playback, getString(R.string.background_playback), getString(R.string.background_playback_message), getString(R.string.enable), getString(R.string.disable));
            aDialog.setDialogListener(this);
            aDialog.show(getFragmentManager(), getString(R.string.background_playback));
        }

        private void onClickPlayerOrientation() {

            // Positive is landscape, stored as true. An unset key defaults to true in
            // getPreferenceSummary, so landscape is what the summary shows at first.
            MessageDialogFragment aDialog = MessageDialogFragment.newInstance(1, R.drawable.ic_settings_player_orientation, getString(R.string.player_orientation), getString(R.string.player_orientation_message), getString(R.string.landscape), getString(R.string.portrait));
            aDialog.setDialogListener(this);
            aDialog.show(getFragmentManager(), getString(R.string.player_orientation));
        }

        private void onClickResumePlayback() {

            MessageDialogFragment aDialog = MessageDialogFragment.newInstance(1, R.drawable.ic_settings_resume_playback, getString(R.string.resume_playback), getString(R.string.resume_playback_message), getString(R.string.enable), getString(R.string.disable));
            aDialog.setDialogListener(this);
            aDialog.show(getFragmentManager(), getString(R.string.resume_playback));
        }

        private void onClickUiAutoHide() {

            MessageDialogFragment aDialog = MessageDialogFragment.newInstance(1, R.drawable.ic_settings_ui_auto_hide, getString(R.string.ui_auto_hide), getString(R.string.ui_auto_hide_message), getString(R.string.enable), getString(R.string.disable));
            aDialog.setDialogListener(this);
            aDialog.show(getFragmentManager(), getString(R.string.ui_auto_hide));
        }

        private void onClickFlipHorizontal() {

            MessageDialogFragment aDialog = MessageDialogFragment.newInstance(1, R.drawable.ic_settings_flip_horizontal, getString(R.string.flip_horizontal), getString(R.string.flip_horizontal_message), getString(R.string.enable), getString(R.string.disable));
            aDialog.setDialogListener(this);
            aDialog.show(getFragmentManager(), getString(R.string.flip_horizontal));
        }

        private void onClickMusicFile() {

            MessageDialogFragment aDialog = MessageDialogFragment.newInstance(1, R.drawable.ic_settings_music_file, getString(R.string.music_file), getString(R.string.music_file_message), getString(R.string.enable), getString(R.string.disable));
            aDialog.setDialogListener(this);
            aDialog.show(getFragmentManager(), getString(R.string.music_file));
        }

        private void onClickControllerColor() {

            // Positive is black, stored as true under key_controller_color.
            MessageDialogFragment aDialog = MessageDialogFragment.newInstance(1, R.drawable.ic_settings_controller_color, getString(R.string.controller_color), getString(R.string.controller_color_message), getString(R.string.black), getString(R.string.white));
            aDialog.setDialogListener(this);
            aDialog.show(getFragmentManager(), getString(R.string.controller_color));
        }

        private void onClickColorEdit(Preference aPreference, int aColorType) {

            // Both fields are set before the dialog opens, so the answer handler knows which slot
            // to restore and what value to restore.
            mColorType = aColorType;
            mDefaultColor = ColorDataManager.getColorData(mActivity, aColorType);
            // The dialog's tag and title are the preference title. onDialogAction recognizes the
            // answer only when that title equals one of the eleven color strings it lists.
            EditColorsDialogFragment aDialog = EditColorsDialogFragment.newInstance(mColorType, R.drawable.ic_palette_01, aPreference.getTitle().toString());
            aDialog.setDialogListener(this);
            aDialog.show(getFragmentManager(), aPreference.getTitle().toString());

        }

        private void onClickResetColors() {

            // This call passes no button labels, unlike the settings dialogs above. The handler
            // acts only on a positive answer.
            MessageDialogFragment aDialog = MessageDialogFragment.newInstance(1, R.drawable.ic_common_warning, getString(R.string.reset_colors), getString(R.string.reset_colors_message));
            aDialog.setDialogListener(this);
            aDialog.show(getFragmentManager(), getString(R.string.reset_colors));
        }

        /**
         * Writes one boolean to the default SharedPreferences. apply() saves in the background,
         * but the in-memory value is visible at once, so the summary refresh that follows already
         * reads the new value.
         */
        private void putPreferenceValue(String aPreferenceKey, boolean aValue) {

            SharedPreferences aPref = PreferenceManager.getDefaultSharedPreferences(mActivity);
            SharedPreferences.Editor aEditor = aPref.edit();
            aEditor.putBoolean(aPreferenceKey, aValue);
            aEditor.apply();
        }

        /**
         * Integer counterpart, used for the ads type and the sort order.
         */
        private void putPreferenceValue(String aPreferenceKey, int aValue) {

            SharedPreferences aPref = PreferenceManager.getDefaultSharedPreferences(mActivity);
            SharedPreferences.Editor aEditor = aPref.edit();
            aEditor.putInt(aPreferenceKey, aValue);
            aEditor.apply();
        }

        /**
         * Maps a key's stored value to display text. Each case uses its own default for an unset
         * key: true for thumbnails, continuous playback, player orientation, auto-hide and music
         * file; false for the other booleans; 1 for ads type; 0 for sort order.
         */
        private String getPreferenceSummary(String aPreferenceKey) {

            SharedPreferences aPref = PreferenceManager.getDefaultSharedPreferences(mActivity);

            switch (aPreferenceKey) {
                case "key_ads_type":
                    // An unset ads type reads as 1 and so shows banner. Only an explicit 0 shows
                    // no ads.
                    if (aPref.getInt(aPreferenceKey, 1) == 0) {
                        return (getString(R.string.ads_type_no));
                    } else {
                        return (getString(R.string.ads_type_banner));
                    }
                case "key_hidden_folder":
                    if (aPref.getBoolean(aPreferenceKey, false)) {
                        return (getString(R.string.show));
                    } else {
                        return (getString(R.string.hide));
                    }
                case "key_sort_files":
                    int aSortFiles = aPref.getInt(aPreferenceKey, 0);
                    switch (aSortFiles) {
                        case 0:
                            return (getString(R.string.file_name_asc));
                        case 1:
                            return (getString(R.string.file_name_desc));
                        case 2:
                            return (getString(R.string.file_last_modified_asc));
                        case 3:
                            return (getString(R.string.file_last_modified_desc));
                        case 4:
                            return (getString(R.string.file_size_asc));
                        case 5:
                            return (getString(R.string.file_size_desc));
                        // A stored sort value outside 0 to 5 gives a null summary.
                        default:
                            return (null);
                    }
                case "key_screen_orientation":
                    if (aPref.getBoolean(aPreferenceKey, false)) {
                        return (getString(R.string.enable));
                    } else {
                        return (getString(R.string.disable));
                    }
                case "key_controller_color":
                    // The controller color default depends on the running version: unset shows
                    // black on Lollipop and later, and white before that.
                    boolean aDefaultBlack = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
                    if (aPref.getBoolean(aPreferenceKey, aDefaultBlack)) {
                        return (getString(R.string.black));
                    } else {
                        return (getString(R.string.white));
                    }
                case "key_show_thumbnails":
                    if (aPref.getBoolean(aPreferenceKey, true)) {
                        return (getString(R.string.show));
                    } else {
                        return (getString(R.string.hide));
                    }
                case "key_continuous_playback":
                    if (aPref.getBoolean(aPreferenceKey, true)) {
                        return (getString(R.string.enable));
                    } else {
                        return (getString(R.string.disable));
                    }
                case "key_background_playback":
                    if (aPref.getBoolean(aPreferenceKey, false)) {
                        return (getString(R.string.enable));
                    } else {
                        return (getString(R.string.disable));
                    }
                case "key_player_orientation":
                    if (aPref.getBoolean(aPreferenceKey, true)) {
                        return (getString(R.string.landscape));
                    } else {
                        return (getString(R.string.portrait));
                    }
                case "key_resume_playback":
                    if (aPref.getBoolean(aPreferenceKey, false)) {
                        return (getString(R.string.enable));
                    } else {
                        return (getString(R.string.disable));
                    }
                case "key_ui_auto_hide":
                    if (aPref.getBoolean(aPreferenceKey, true)) {
                        return (getString(R.string.enable));
                    } else {
                        return (getString(R.string.disable));
                    }
                case "key_flip_horizontal":
                    if (aPref.getBoolean(aPreferenceKey, false)) {
                        return (getString(R.string.enable));
                    } else {
                        return (getString(R.string.disable));
                    }
                case "key_music_file":
                    if (aPref.getBoolean(aPreferenceKey, true)) {
                        return (getString(R.string.enable));
                    } else {
                        return (getString(R.string.disable));
                    }
            }

            // A key with no case returns itself, so an unhandled key would show its raw key text,
            // such as "key_faq_page", as the summary.
            return (aPreferenceKey);
        }

        private String getRgb(int aColorType) {

            // Color.parseColor throws IllegalArgumentException for text it cannot parse, so the
            // stored slot value must be a valid color string.
            int aColor = Color.parseColor(ColorDataManager.getColorData(mActivity, aColorType));
            int aRed = Color.red(aColor);
            int aGreen = Color.green(aColor);
            int aBlue = Color.blue(aColor);

            // The R.string.rgb format must take three integer arguments. For example, "#FF8000"
            // gives red 255, green 128 and blue 0.
            return (String.format(getString(R.string.rgb), aRed, aGreen, aBlue));
        }

        private void actionSendTo() {

            // The mail body starts with a block giving app name, version, device brand, model and
            // Android release, followed by the prefilled message text.
            String aBody = "------------------------------" + "\n" +
                    "  " + getString(R.string.app_name) + " " + MyUtil.getVersionName(mActivity) + "\n" +
                    "  " + Build.BRAND + " " + Build.MODEL + " " + Build.VERSION.RELEASE + "\n" +
                    "------------------------------" + "\n" +
                    getString(R.string.mail_body) + "\n";

            // ACTION_SENDTO with a mailto address limits the choice to mail apps, and the body
            // goes in EXTRA_TEXT.
            Intent aIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@appmaker.example"));
            aIntent.putExtra(Intent.EXTRA_TEXT, aBody);
            startActivity(aIntent);
        }

        /**
         * Rebuilds the settings screen without animation, so the activity's onCreate re-reads
         * colors and orientation.
         */
        private void restartActivity() {

            // The transition is cleared both before and after finish() so that neither the closing
            // nor the opening shows an animation.
            mActivity.overridePendingTransition(0, 0);
            mActivity.finish();
            mActivity.overridePendingTransition(0, 0);
            // The activity's own launching intent is reused, so the new instance starts exactly as
            // the old one did.
            Intent aIntent = mActivity.getIntent();
            aIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // The fragment is still attached while the finishing activity winds down, so it can
            // still start the replacement.
            startActivity(aIntent);

        }

        @Override
        public void onDialogAction(String aTag, Object aAnswer) {

            // Each branch matches one dialog by its title string and returns. The order of checks
            // matters only if two dialogs ever share a title.
            if (aTag.equals(getString(R.string.ads_type))) {
                int aId = (Integer) aAnswer;
                // The list answer is stored directly as the chosen position, then the summary is
                // rebuilt from the stored value.
                putPreferenceValue("key_ads_type", aId);
                Preference aPref = findPreference("key_ads_type");
                aPref.setSummary(getPreferenceSummary("key_ads_type"));
                return;
            }

            if (aTag.equals(getString(R.string.write_review))) {
                // Positive opens the store page, through the market scheme where an app handles it
                // and on the web otherwise. Negative sends mail instead. Any other answer does
                // nothing.
                int aId = (Integer) aAnswer;
                switch (aId) {
                    case DialogInterface.BUTTON_POSITIVE:
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getGooglePlayStoreUrl(mActivity))));
                        return;
                    case DialogInterface.BUTTON_NEGATIVE:
                        actionSendTo();
                        return;
                    default:
                        return;
                }
            }

            if (aTag.equals(getString(R.string.screen_orientation))) {
                // For the boolean settings, an answer that is neither positive nor negative leaves
                // the stored value alone. The summary is still refreshed, to the same text.
                int aId = (Integer) aAnswer;
                switch (aId) {
                    case DialogInterface.BUTTON_POSITIVE:
                        putPreferenceValue("key_screen_orientation", true);
                        // Besides storing the choice, the new orientation is applied to the
                        // running activity at once, using the same mapping as the activity's
                        // orientation setup.
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        putPreferenceValue("key_screen_orientation", false);
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                        break;
                }
                Preference aPref = findPreference("key_screen_orientation");
                aPref.setSummary(getPreferenceSummary("key_screen_orientation"));
                return;
            }

            if (aTag.equals(getString(R.string.sort_files))) {
                // The sort position is stored as is. A position outside 0 to 5 would leave a null
                // summary.
                int aSortFiles = (Integer) aAnswer;
                putPreferenceValue("key_sort_files", aSortFiles);
                Preference aPref = findPreference("key_sort_files");
                aPref.setSummary(getPreferenceSummary("key_sort_files"));
                return;
            }

            if (aTag.equals(getString(R.string.hidden_folder))) {
                int aId = (Integer) aAnswer;
                switch (aId) {
                    case DialogInterface.BUTTON_POSITIVE:
                        putPreferenceValue("key_hidden_folder", true);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        putPreferenceValue("key_hidden_folder", false);
                        break;
                }
                Preference aPref = findPreference("key_hidden_folder");
                aPref.setSummary(getPreferenceSummary("key_hidden_folder"));
                return;
            }

            if (aTag.equals(getString(R.string.show_thumbnails))) {
                int aId = (Integer) aAnswer;
                switch (aId) {
                    case DialogInterface.BUTTON_POSITIVE:
                        putPreferenceValue("key_show_thumbnails", true);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        putPreferenceValue("key_show_thumbnails", false);
                        break;
                }
                Preference aPref = findPreference("key_show_thumbnails");
                aPref.setSummary(getPreferenceSummary("key_show_thumbnails"));
                return;
            }

            if (aTag.equals(getString(R.string.continuous_playback))) {
                int aId = (Integer) aAnswer;
                switch (aId) {
                    case DialogInterface.BUTTON_POSITIVE:
                        putPreferenceValue("key_continuous_playback", true);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        putPreferenceValue("key_continuous_playback", false);
                        break;
                }
                Preference aPref = findPreference("key_continuous_playback");
                aPref.setSummary(getPreferenceSummary("key_continuous_playback"));
                return;
            }

            if (aTag.equals(getString(R.string.background_playback))) {
                int aId = (Integer) aAnswer;
                switch (aId) {
                    case DialogInterface.BUTTON_POSITIVE:
                        putPreferenceValue("key_background_playback", true);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        putPreferenceValue("key_background_playback", false);
                        break;
                }
                Preference aPref = findPreference("key_background_playback");
                aPref.setSummary(getPreferenceSummary("key_background_playback"));
                return;
            }

            if (aTag.equals(getString(R.string.player_orientation))) {
                int aId = (Integer) aAnswer;
                switch (aId) {
                    case DialogInterface.BUTTON_POSITIVE:
                        putPreferenceValue("key_player_orientation", true);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        putPreferenceValue("key_player_orientation", false);
                        break;
                }
                Preference aPref = findPreference("key_player_orientation");
                aPref.setSummary(getPreferenceSummary("key_player_orientation"));
                return;
            }

            if (aTag.equals(getString(R.string.resume_playback))) {
                int aId = (Integer) aAnswer;
                switch (aId) {
                    case DialogInterface.BUTTON_POSITIVE:
                        putPreferenceValue("key_resume_playback", true);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        putPreferenceValue("key_resume_playback", false);
                        break;
                }
                Preference aPref = findPreference("key_resume_playback");
                aPref.setSummary(getPreferenceSummary("key_resume_playback"));
                return;
            }

            if (aTag.equals(getString(R.string.ui_auto_hide))) {
                int aId = (Integer) aAnswer;
                switch (aId) {
                    case DialogInterface.BUTTON_POSITIVE:
                        putPreferenceValue("key_ui_auto_hide", true);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        putPreferenceValue("key_ui_auto_hide", false);
                        break;
                }
                Preference aPref = findPreference("key_ui_auto_hide");
                aPref.setSummary(getPreferenceSummary("key_ui_auto_hide"));
                return;
            }

            if (aTag.equals(getString(R.string.flip_horizontal))) {
                int aId = (Integer) aAnswer;
                switch (aId) {
                    case DialogInterface.BUTTON_POSITIVE:
                        putPreferenceValue("key_flip_horizontal", true);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        putPreferenceValue("key_flip_horizontal", false);
                        break;
                }
                Preference aPref = findPreference("key_flip_horizontal");
                aPref.setSummary(getPreferenceSummary("key_flip_horizontal"));
                return;
            }

            if (aTag.equals(getString(R.string.music_file))) {
                int aId = (Integer) aAnswer;
                switch (aId) {
                    case DialogInterface.BUTTON_POSITIVE:
                        putPreferenceValue("key_music_file", true);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        putPreferenceValue("key_music_file", false);
                        break;
                }
                Preference aPref = findPreference("key_music_file");
                aPref.setSummary(getPreferenceSummary("key_music_file"));
                return;
            }

            if (aTag.equals(getString(R.string.controller_color))) {
                int aId = (Integer) aAnswer;
                switch (aId) {
                    case DialogInterface.BUTTON_POSITIVE:
                        putPreferenceValue("key_controller_color", true);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        putPreferenceValue("key_controller_color", false);
                        break;
                }
                Preference aPref = findPreference("key_controller_color");
                aPref.setSummary(getPreferenceSummary("key_controller_color"));
                return;
            }

            // These are the titles of the eleven color preferences, because onClickColorEdit tags
            // each dialog with its preference title. A title in the XML that matches none of them
            // would make its answer be ignored.
            if (aTag.equals(getString(R.string.action_bar)) ||
                    aTag.equals(getString(R.string.title)) ||
                    aTag.equals(getString(R.string.menu_icon)) ||
                    aTag.equals(getString(R.string.accent)) ||
                    aTag.equals(getString(R.string.primary_text)) ||
                    aTag.equals(getString(R.string.secondary_text)) ||
                    aTag.equals(getString(R.string.background)) ||
                    aTag.equals(getString(R.string.player_button)) ||
                    aTag.equals(getString(R.string.player_text)) ||
                    aTag.equals(getString(R.string.seek_bar)) ||
                    aTag.equals(getString(R.string.seek_bar_thumb))) {
                int aId = (Integer) aAnswer;
                switch (aId) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Positive restarts the screen so the activity re-reads the colors and
                        // applies them.
                        restartActivity();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        // Negative writes back the color captured when the dialog opened,
                        // restoring the slot to its value before the edit.
                        ColorDataManager.putColorData(mActivity, mColorType, mDefaultColor);
                        break;
                }
                return;
            }

            if (aTag.equals(getString(R.string.reset_colors))) {
                int aId = (Integer) aAnswer;
                // Any answer other than positive, such as negative or a dismissal, leaves all
                // colors untouched.
                if (aId != DialogInterface.BUTTON_POSITIVE) {
                    return;
                }
                // The eleven color slot keys are removed in a single edit, so later reads of any
                // slot no longer find a stored value.
                SharedPreferences aPref = PreferenceManager.getDefaultSharedPreferences(mActivity);
                SharedPreferences.Editor aEditor = aPref.edit();
                aEditor.remove("key_color_type_1");
                aEditor.remove("key_color_type_2");
                aEditor.remove("key_color_type_3");
                aEditor.remove("key_color_type_4");
                aEditor.remove("key_color_type_5");
                aEditor.remove("key_color_type_6");
                aEditor.remove("key_color_type_7");
                aEditor.remove("key_color_type_8");
                aEditor.remove("key_color_type_9");
                aEditor.remove("key_color_type_10");
                aEditor.remove("key_color_type_11");
                aEditor.apply();
                // The restart makes the activity read its colors again, so the reset shows at
                // once.
                restartActivity();
            }
        }

    }

}
