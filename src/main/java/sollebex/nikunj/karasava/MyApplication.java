package sollebex.nikunj.karasava;

import android.app.Application;

import sollebex.nikunj.karasava.util.SensorOrientationChangeNotifier;

/**
 * Hands the application context to SensorOrientationChangeNotifier, whose getInstance takes none.
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SensorOrientationChangeNotifier.init(this);
    }
}
