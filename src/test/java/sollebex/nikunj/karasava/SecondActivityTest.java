/*
 * Drives SecondActivity under Robolectric through several paths: the storage permission request
 * with request code 92 and the answers to it, the loading view that gives way to a start card
 * after ten seconds, and PlusOneDialogFragment and MainAdapter hosted in that activity. Each test
 * builds its own activity with Robolectric.setupActivity after setUp clears the app's static
 * state. Each test pushes the main looper through Ui so that posted work and dialogs appear before
 * the asserts. The answer helper feeds permission results in the way the framework delivers them,
 * so the activity's own result handling runs.
 */
package sollebex.nikunj.karasava;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sollebex.nikunj.karasava.activity.NavMainActivity;
import sollebex.nikunj.karasava.activity.SecondActivity;
import sollebex.nikunj.karasava.adapter.MainAdapter;
import sollebex.nikunj.karasava.dialog.PlusOneDialogFragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SecondActivityTest {

    /**
     * Only this permission is requested and answered in these tests, and answer reports a result
     * for it alone.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Before
    public void setUp() {
        // Clears the static instances of the fragments and the sensor notifier, and MainFragment's
        // static fields, which would otherwise carry over from one test to the next in the same
        // process.
        Ui.reset();
    }

    /** The system's answer to the pending request, delivered as the framework delivers it. */
    private static void answer(SecondActivity activity, int result) {
        // Results travel as a names extra and a results extra, paired by index, so the one name
        // here goes with the one result.
        Intent data = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result});
        // The who string routes this result to the permission callback rather than to
        // onActivityResult; 92 is the request code the activity sent, as the first test asserts.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", 92, Activity.RESULT_OK, data);
        // Runs what the callback posted, such as dialogs and toasts, before the caller asserts.
        Ui.idle();
    }

    @Test
    public void itAsksForStorageAndShowsThePrivacyNoticeOnceGranted() {
        SecondActivity activity = Robolectric.setupActivity(SecondActivity.class);
        // setupActivity has already taken the activity through onCreate to onResume, so the
        // request has been made by now.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(92, request.requestCode);
        assertArrayEquals(new String[]{STORAGE}, request.requestedPermissions);
        // Granting in the application shadow as well keeps any later permission check in line with
        // the granted result delivered next.
        shadowOf(getApplication()).grantPermissions(STORAGE);
        answer(activity, PackageManager.PERMISSION_GRANTED);
        // With storage granted, the latest dialog is the privacy notice, and it must be showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aRefusalAsksAgainOrOffersTheAppSettings() {
        SecondActivity activity = Robolectric.setupActivity(SecondActivity.class);
        shadowOf(activity).getLastRequestedPermission();
        // While a rationale is allowed, a refusal is met with a toast and a new request for the
        // same permission.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        answer(activity, PackageManager.PERMISSION_DENIED);
        assertEquals("Enable Permission for Editing", ShadowToast.getTextOfLatestToast());
        assertEquals(92, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Once the system would no longer show a rationale, a refusal instead brings up a dialog
        // whose Setting button leads to the app's details page.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, false);
        answer(activity, PackageManager.PERMISSION_DENIED);
        // The dialog is found through the window's views rather than by reference; if no button
        // matches, find returns null and the click fails the test.
        find(activity.getWindow().getDecorView(), "Setting").performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data URI names this app's package, so the settings page opens on this app's details.
        assertEquals("package:sollebex.nikunj.karasava", settings.getDataString());
    }

    /**
     * Searches depth-first from view for the first Button whose text equals text ignoring case, so
     * a button reading SETTING matches Setting; returns null when none does.
     */
    private static View find(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equalsIgnoreCase(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theStartCardShowsAfterTenSecondsAndOpensTheVideoList() {
        SecondActivity activity = Robolectric.setupActivity(SecondActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_loading).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.card_start).getVisibility());
        // Advances the main looper's clock by ten seconds so the delayed switch from the loading
        // view to the start card runs.
        Ui.idle(10000);
        assertEquals(View.GONE, activity.findViewById(R.id.lay_loading).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_start).getVisibility());
        // Clicking the card opens NavMainActivity and finishes this screen.
        activity.findViewById(R.id.card_start).performClick();
        assertEquals(NavMainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePlusOneDialogShowsItsTextAndReportsItsButton() {
        // The activity only hosts the dialog here, which is shown through the platform fragment
        // manager.
        Activity activity = Robolectric.setupActivity(SecondActivity.class);
        List<Object> answers = new ArrayList<>();
        PlusOneDialogFragment dialog = new PlusOneDialogFragment();
        // Each answer is recorded as tag, a space, then the button value, so one positive click
        // gives "plus one -1".
        dialog.setDialogListener((tag, value) -> answers.add(tag + " " + value));
        dialog.show(activity.getFragmentManager(), "plus one");
        Ui.idle();
        // The dialog is an androidx AlertDialog whose layout carries its own title and message
        // views.
        AlertDialog shown = (AlertDialog) dialog.getDialog();
        assertEquals(activity.getString(R.string.plus_one_request),
                ((TextView) shown.findViewById(R.id.title)).getText().toString());
        assertEquals(activity.getString(R.string.plus_one_request_message),
                ((TextView) shown.findViewById(R.id.message)).getText().toString());
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle();
        // A list of exactly one entry shows that the listener ran once, with the tag given at show
        // time.
        assertEquals(Arrays.asList("plus one " + DialogInterface.BUTTON_POSITIVE), answers);
    }

    @Test
    public void mainAdapterRowsShowNameAndSizeOrCountAndReportClicks() throws Exception {
        Media media = new Media();
        File clip = media.add("Movies/a.mp4", 1000);
        // Both files are added under Movies, so the folder row should count two items.
        media.add("Movies/b.mp3", 1000);
        Activity activity = Robolectric.setupActivity(SecondActivity.class);
        // Row 0 is the Movies folder itself and row 1 is the first file, so one adapter shows both
        // kinds of row.
        MainAdapter adapter = new MainAdapter(activity, Arrays.asList(clip.getParentFile(), clip));
        List<Integer> clicks = new ArrayList<>();
        adapter.setListener(clicks::add);
        ListView parent = new ListView(activity);
        // Passing null as the convert view builds each row fresh instead of reusing one.
        View folder = adapter.getView(0, null, parent);
        View file = adapter.getView(1, null, parent);
        assertEquals("Movies", ((TextView) folder.findViewById(R.id.file_name)).getText().toString());
        assertEquals("2 items", ((TextView) folder.findViewById(R.id.file_size)).getText().toString());
        assertEquals("a.mp4", ((TextView) file.findViewById(R.id.file_name)).getText().toString());
        assertEquals("1.5 KB", ((TextView) file.findViewById(R.id.file_size)).getText().toString());
        file.performClick();
        folder.performClick();
        // Clicks report the row position in the order clicked: the file first, then the folder.
        assertEquals(Arrays.asList(1, 0), clicks);
    }
}
