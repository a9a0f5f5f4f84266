package sollebex.nikunj.karasava.activity;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import sollebex.nikunj.karasava.R;
import sollebex.nikunj.karasava.dialog.DialogListener;
import sollebex.nikunj.karasava.dialog.MessageDialogFragment;
import sollebex.nikunj.karasava.fragment.MainFragment;
import sollebex.nikunj.karasava.fragment.PlayerFragment;
import sollebex.nikunj.karasava.util.Constants;
import sollebex.nikunj.karasava.util.SensorOrientationChangeNotifier;

/**
 * A Activity class to play media file
 *
 * ActionBar behavior - setActionBar
 *
 * Media control : setRequestedOrientation, onKeyLongPress
 */

public class PlayerActivity extends Activity
		implements Constants, DialogListener, SensorOrientationChangeNotifier.Listener {

	private PlayerFragment mPlayerFragment;
	private MainFragment mMainFragment;

	private boolean mFinish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_player);

		// The fragment is added only on a fresh start. After recreation the fragment manager
		// restores its own copy, and onResume finishes the activity whenever the instance held
		// here is not attached.
		mPlayerFragment = PlayerFragment.getInstance();

		if (savedInstanceState == null)
			getFragmentManager().beginTransaction()
					.add(R.id.container, mPlayerFragment)
					.commit();

		setActionBar();

		setScreenOrientation();

		Intent intent = getIntent();
		String filePath;

		// A VIEW intent carries the file as its data URI. Any other intent must supply the path as
		// the key_file_path extra. The path may be null here and is passed on as it is.
		if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_VIEW)) {
			filePath = intent.getData().getPath();
		} else {
			filePath = intent.getStringExtra("key_file_path");
		}

		mPlayerFragment.setFilePath(filePath);

		mFinish = false;
	}

	/**
	 * Set file path and prepare the media player
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		String filePath;

		if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_VIEW)) {
			filePath = intent.getData().getPath();
		} else {
			filePath = intent.getStringExtra("key_file_path");
		}

		// An intent without a path leaves the current file in place rather than clearing it.
		if (filePath != null) {
			mPlayerFragment.setFilePath(filePath);
			mPlayerFragment.prepareMediaPlayer();
		}
	}

	@Override
	public void onBackPressed() {
		// Back finishes only when the fragment's check returns true. Otherwise the press is
		// consumed, since super is not called.
		if (mPlayerFragment.CheckBAck())
			finish();
	}

	/**
	 * Show a dialog to confirm the finish activity
	 *
	 * @param keyCode
	 * @param event
	 * @return true if keyCode is KEYCODE_BACK, otherwise the result of the super call
	 */
	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			MessageDialogFragment dialog = MessageDialogFragment.newInstance(
					1,
					R.drawable.ic_common_warning,
					getString(R.string.quit_app),
					"");
			dialog.setDialogListener(this);
			// The tag is the quit_app string, the same string onDialogAction compares its key
			// against.
			dialog.show(getFragmentManager(), getString(R.string.quit_app));

			return true;

		} else return super.onKeyLongPress(keyCode, event);
	}

	/**
	 * Check external storage permission
	 * (for api 23)
	 */
	@Override
	protected void onStart() {
		super.onStart();

		// Below API 23 the permission is granted at install time, so no check is needed.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			return;

		int hasExternalStoragePermission =
				checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

		if (hasExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
			MessageDialogFragment dialog = MessageDialogFragment.newInstance(
					0,
					R.drawable.ic_common_error,
					getString(R.string.error),
					getString(R.string.permission_error));
			// The dialog is not cancelable, so it closes only through its buttons, and
			// onDialogAction finishes on any answer to the error key. Because onStart runs on
			// every return to the foreground, the dialog shows again until the permission is
			// granted.
			dialog.setCancelable(false);
			dialog.setDialogListener(this);
			dialog.show(getFragmentManager(), getString(R.string.error));
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Register sensor listener to detect orientation change
	 *
	 * If PlayerFragment is not added, it will finish activity.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// The listener is added here and removed in onPause, so orientation callbacks arrive only
		// while the activity is in the foreground. Keep the two calls paired.
		SensorOrientationChangeNotifier.getInstance().addListener(this);

		if (mPlayerFragment != null && !mPlayerFragment.isAdded()) {
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		SensorOrientationChangeNotifier.getInstance().remove(this);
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
	 * Show status bar and navigation bar in clear black and keep the screen on
	 *
	 * lollipop +
	 *
	 * Hide ActionBar
	 */
	private void setActionBar() {
		// status bar size color
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// System bar colors take effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
			// translucent status cleared. FLAG_KEEP_SCREEN_ON keeps the display awake while this
			// window is visible.
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
					| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			window.setStatusBarColor(
					getResources().getColor(R.color.clear_black));

			window.setNavigationBarColor(
					getResources().getColor(R.color.clear_black));
		}
		
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.e("onConfigurationChanged: ", "  dd");
	}

	/**
	 * Set activity's requested orientation as sensor based portrait,
	 * whatever the screen orientation setting is
	 */
	private void setScreenOrientation() {
		SharedPreferences sharedPreferences
				= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		boolean isSensorLandcape = sharedPreferences.getBoolean(
				"key_screen_orientation",
				false);

		if (isSensorLandcape)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
	}

	/**
	 * onDialogAction
	 * 1. MessageDialogFragment
	 *  if key is the quit app dialog and BUTTON_POSITIVE is clicked, finish activity
	 *  if key is the error dialog, finish activity
	 *
	 * @param key
	 * @param value
	 */
	@Override
	public void onDialogAction(String key, Object value) {
		if (key.equals(getString(R.string.quit_app))) {
			// For this key the value must be an Integer. The cast unboxes it and throws on
			// anything else.
			if ((int)value == AlertDialog.BUTTON_POSITIVE) {
				finish();
				// finish alone would close only this screen. Moving the task back also sends the
				// rest of the task to the background.
				moveTaskToBack(true);
			}
		} else if (key.equals(getString(R.string.error))) {
			finish();
			moveTaskToBack(true);
		}
	}

	@Override
	public void onOrientationChange(int angle) {
		Log.e("onOrientationChange", "onOrientationChange: " + angle);
		// Only 90 and 270 change the request: 90 gives reverse landscape and 270 gives landscape.
		// Other angles, including 0, keep whatever orientation was last requested.
		if (angle == 90) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
		} else if (angle == 270) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

}
