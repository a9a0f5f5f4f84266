/*
 * The single test builds sample files through Media, turns the property into a class in the
 * activity package and starts that class through Robolectric with its whole lifecycle. show
 * advances the main looper, prints visible text through the recursive print, drains the intents of
 * activities that were started and renders the window. The optional click runs show a second time
 * on the same activity.
 */
package sollebex.nikunj.karasava;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start example, not run by default: starts the launcher's activity (or the one named by
 * -Dlaunch=Name), with sample media on external storage and the storage permission granted, runs
 * its looper for 11 s (-Didle=seconds), prints the texts on screen and saves the window as target/launch-Name.png.
 * -Dclick=id clicks that view afterwards and does the same again (target/launch-Name-id.png).
 * PlayerActivity gets the first sample video as key_file_path.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        // StartActivity is used when -Dlaunch isn't given.
        String name = System.getProperty("launch", "StartActivity");
        Media media = new Media();
        // Only the first clip is kept, because its path goes into the intent. 65000 ms gives it a
        // 65-second player entry.
        File clip = media.add("Movies/clip one.mp4", 65000);
        media.add("Movies/clip two.mp4", 125000);
        media.add("Music/song.mp3", 200000);
        // The grant is made before the activity is built, so a permission check made during its
        // setup sees it granted.
        shadowOf(getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // An unknown name fails the test with ClassNotFoundException, and a class that isn't an
        // Activity fails it with ClassCastException.
        Class<? extends Activity> type = Class.forName(
                "sollebex.nikunj.karasava.activity." + name).asSubclass(Activity.class);
        // Every activity receives the extra, and one that doesn't read it ignores it.
        Intent intent = new Intent(getApplication(), type).putExtra("key_file_path", clip.getPath());
        // setup takes the activity through create, start, resume and visible before the screen is
        // read.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        show(activity, name);

        String click = System.getProperty("click");
        if (click != null && !click.isEmpty()) {
            // The id is looked up by its resource name in the app's package, so -Dclick takes
            // names such as list_view.
            activity.findViewById(activity.getResources().getIdentifier(click, "id",
                    activity.getPackageName())).performClick();
            show(activity, name + "-" + click);
        }
    }

    private static void show(Activity activity, String name) throws Exception {
        // idleFor moves the clock forward and runs every task due by then. Long.getLong reads idle
        // as seconds and falls back to 11 when the property is unset or not a number.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(Long.getLong("idle", 11)));
        System.out.println("== " + name + ", title: " + activity.getTitle());
        View window = activity.getWindow().getDecorView();
        print(window);
        // Only the latest dialog is printed, and only while it is showing. Its window then
        // replaces the activity's window for the picture.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("-- dialog");
            window = dialog.getWindow().getDecorView();
            print(window);
        }
        Intent next;
        // Each intent returned is taken off the queue, so the second show reports only activities
        // started after the click.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            System.out.println("-- started: " + next);
        }
        System.out.println("-- finishing: " + activity.isFinishing());
        // createBitmap throws for a window that hasn't been measured, because its width or height
        // is zero.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder doesn't exist.
        File png = new File("target/launch-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("-- saved " + png.getAbsolutePath());
    }

    private static void print(View view) {
        // isShown is false when this view or any ancestor isn't visible, so a whole hidden branch
        // is skipped.
        if (!view.isShown()) {
            return;
        }
        // Every TextView subclass, such as a Button or an EditText, prints too, while empty texts
        // are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
