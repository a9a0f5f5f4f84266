/*
 * A lazily built singleton wraps one OrientationEventListener. addListener switches the sensor on
 * when the first listener arrives, and remove switches it off when the last one leaves. Each
 * reading is rounded to a quarter turn and passed to every listener only when it differs from the
 * angle reported last. init must run before the first getInstance, because the instance is built
 * from the context stored there.
 */
package sollebex.nikunj.karasava.util;

import android.content.Context;
import android.view.OrientationEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports the device's rotation from the accelerometer as 0, 90, 180 or 270 each time it changes,
 * while it has listeners. MyApplication hands it the application context.
 */
public class SensorOrientationChangeNotifier {

    public interface Listener {
        void onOrientationChange(int angle);
    }

    /**
     * Built on the first getInstance and kept after that, including while no listeners are
     * registered.
     */
    private static SensorOrientationChangeNotifier sInstance;
    private static Context sContext;

    private final List<Listener> mListeners = new ArrayList<>();
    private final OrientationEventListener mOrientationEventListener;
    /**
     * -1 matches no rounded angle, so the next reading always counts as a change.
     */
    private int mAngle = -1;

    private SensorOrientationChangeNotifier(Context context) {
        mOrientationEventListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                // The sensor reports this value when the device lies close to flat, and the last
                // angle is then kept.
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;
                }
                // Rounds to the nearest quarter turn: 44 gives 0, 46 gives 90, 350 gives 0.
                int angle = ((orientation + 45) / 90 % 4) * 90;
                if (angle != mAngle) {
                    mAngle = angle;
                    // Looping over a copy lets a listener add or remove listeners while it is
                    // being told, without a ConcurrentModificationException.
                    for (Listener listener : new ArrayList<>(mListeners)) {
                        listener.onOrientationChange(angle);
                    }
                }
            }
        };
    }

    public static SensorOrientationChangeNotifier getInstance() {
        if (sInstance == null) {
            // The first call fixes the context, so a later init doesn't change an instance that is
            // already built.
            sInstance = new SensorOrientationChangeNotifier(sContext);
        }
        return sInstance;
    }

    public static void init(Context context) {
        // Keeping the application context stops this long-lived singleton from holding on to an
        // activity.
        sContext = context.getApplicationContext();
    }

    public void addListener(Listener listener) {
        // Without this check a duplicate would be told twice per change and would need two
        // removes.
        if (mListeners.contains(listener)) {
            return;
        }
        mListeners.add(listener);
        if (mListeners.size() == 1) {
            // A fresh start reports the first reading as a change.
            mAngle = -1;
            mOrientationEventListener.enable();
        }
    }

    public void remove(Listener listener) {
        // Removing a listener that isn't registered changes nothing, but an empty list still
        // disables the sensor.
        mListeners.remove(listener);
        if (mListeners.isEmpty()) {
            mOrientationEventListener.disable();
        }
    }
}
