package sollebex.nikunj.karasava.util;

import android.util.Log;

/**
 * Debug log lines under one tag.
 */
public class Logger {

    private static final String TAG = "karasava";

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
