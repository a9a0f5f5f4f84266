package sollebex.nikunj.karasava;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import sollebex.nikunj.karasava.fragment.MainFragment;
import sollebex.nikunj.karasava.fragment.PlayerFragment;
import sollebex.nikunj.karasava.fragment.PlaylistFragment;
import sollebex.nikunj.karasava.util.SensorOrientationChangeNotifier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: runs the main looper, touches views as a finger would and answers the app's
 * dialogs, which are platform DialogFragments shown with a tag.
 */
public class Ui {

    /** The app keeps its fragments and the sensor notifier as singletons: each test starts anew. */
    public static void reset() {
        for (Class<?> type : new Class<?>[]{MainFragment.class, PlayerFragment.class,
                PlaylistFragment.class, SensorOrientationChangeNotifier.class}) {
            ReflectionHelpers.setStaticField(type, "sInstance", null);
        }
        MainFragment.fromnav = false;
        MainFragment.name = null;
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger down and up at (x, y) of the view, held for the given time. */
    public static void touch(View view, float x, float y, long holdMillis) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        idle(holdMillis);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** A finger down at (x1, y1), moved to (x2, y2) in steps and lifted there. */
    public static void drag(View view, float x1, float y1, float x2, float y2) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 10; i++) {
            idle(10);
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x2, y2, 0));
        idle();
    }

    /** Taps the middle of the child view, given in the parent's coordinates. */
    public static void tap(View parent, View child) {
        touch(parent, child.getLeft() + child.getWidth() / 2f, child.getTop() + child.getHeight() / 2f, 50);
    }

    public static void longPress(View parent, View child) {
        touch(parent, child.getLeft() + child.getWidth() / 2f, child.getTop() + child.getHeight() / 2f, 1000);
    }

    public static DialogFragment dialog(Activity activity, int titleId) {
        idle();
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(activity.getString(titleId));
    }

    /** Presses a button (DialogInterface.BUTTON_POSITIVE, ...) of the dialog shown with that tag. */
    public static void answer(Activity activity, int titleId, int button) {
        ((androidx.appcompat.app.AlertDialog) dialog(activity, titleId).getDialog()).getButton(button).performClick();
        idle();
    }

    /** Picks a row of the list dialog shown with that tag. */
    public static void pick(Activity activity, int titleId, int position) {
        ListView list = dialog(activity, titleId).getDialog().findViewById(R.id.list_view);
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
    }

}
