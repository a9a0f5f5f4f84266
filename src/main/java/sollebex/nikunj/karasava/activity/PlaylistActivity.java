package sollebex.nikunj.karasava.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.afollestad.materialdialogs.color.CircleView;

import sollebex.nikunj.karasava.R;
import sollebex.nikunj.karasava.dialog.DialogListener;
import sollebex.nikunj.karasava.dialog.MessageDialogFragment;
import sollebex.nikunj.karasava.entity.ColorDataManager;
import sollebex.nikunj.karasava.fragment.PlaylistFragment;
import sollebex.nikunj.karasava.util.Constants;
import sollebex.nikunj.karasava.util.MyUtil;

/**
 * A Activity class to manage playlist
 *
 */

public class PlaylistActivity extends Activity implements Constants, DialogListener {

	private PlaylistFragment mPlaylistFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_playlist);

		mPlaylistFragment = PlaylistFragment.getInstance();
		if (savedInstanceState == null)
			getFragmentManager().beginTransaction()
					.add(R.id.container, mPlaylistFragment)
					.commit();
		else
			// Recreated (a rotation, say): the fragment manager has restored its own copy, which
			// is the one shown here.
			mPlaylistFragment = (PlaylistFragment) getFragmentManager().findFragmentById(R.id.container);


		setActionBar();
		setOverScroll();
		setTaskCard();

		setScreenOrientation();

		// The color is stored as text. A value over 7 chars is read as #AARRGGBB and cut to
		// #RRGGBB for the font tag, so "#FF3F51B5" becomes "#3F51B5". Shorter values are used
		// unchanged.
		String data = ColorDataManager.getColorData(getApplicationContext(), 2);
		if (data.length() > 7) {
			data = "#" + data.substring(3, 9);
		}
		data = "<font color=\"" + data + "\">" + getString(R.string.playlist) + "</font>";

		setTitle(Html.fromHtml(data));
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
			dialog.show(getFragmentManager(), getString(R.string.quit_app));

			return true;

		} else return super.onKeyLongPress(keyCode, event);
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

		// Finishes when the fragment instance held here is not attached to this activity.
		if (mPlaylistFragment != null && !mPlaylistFragment.isAdded()) {
			finish();
		}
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
	 * Set actionbar color from the saved color setting
	 * AND show status bar as a shifted down shade of that color
	 *
	 * lollipop +
	 */
	private void setActionBar() {
		// setTaskCard reads the same key and default, so the action bar, status bar and recents
		// card share one color.
		final int thisColor = Color.parseColor(ColorDataManager.getColorData(this, 1));

		// status bar size color
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// The status bar uses a darker shade of the action bar color.
			// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for it to show.
			window.setStatusBarColor(CircleView.shiftColorDown(thisColor));
		}

		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setBackgroundDrawable(new ColorDrawable(thisColor));
			// The split bar gets the same color so both parts of the action bar match.
			actionBar.setSplitBackgroundDrawable(new ColorDrawable(thisColor));
			actionBar.setDisplayShowHomeEnabled(false);
		}
	}

	/**
	 * setting backgound is same color as actionBar
	 * also adding icon
	 *
	 * above lollipop
	 */
	private void setTaskCard() {
		// The task description is applied only above API 21. On 21 itself the method returns
		// early.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) return;

		final int thisColor = Color.parseColor(ColorDataManager.getColorData(this, 1));

		ActivityManager.TaskDescription taskDescription
				= new ActivityManager.TaskDescription(
						getString(R.string.app_name),
						BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher),
						thisColor);
		setTaskDescription(taskDescription);
	}

	/**
	 * change over scroll color for pre-lollipop
	 */
	private void setOverScroll() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) return;

		// Platform drawables are looked up by name, and getIdentifier returns 0 when a name is not
		// found.
		int _glow = getResources().getIdentifier("overscroll_glow", "drawable", "android");
		int _edge = getResources().getIdentifier("overscroll_edge", "drawable", "android");

		MyUtil.getColoredDrawable(getApplicationContext(), _glow, 4);
		MyUtil.getColoredDrawable(getApplicationContext(), _edge, 4);
	}

	/**
	 * if the screen orientation setting is on,
	 * set activity's requested orientation as full sensor
	 *
	 * else, SCREEN_ORIENTATION_SENSOR_PORTRAIT
	 */
	private void setScreenOrientation() {
		SharedPreferences sharedPreferences
				= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		boolean isSensorLandcape = sharedPreferences.getBoolean(
				"key_screen_orientation",
				false);

		// With the setting on, all four rotations follow the sensor. With it off, only the two
		// portrait ones do.
		if (isSensorLandcape)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
	}

	/**
	 * onDialogAction
	 * 1. MessageDialogFragment
	 *  if key is the quit app dialog and BUTTON_POSITIVE is clicked, finish activity
	 *
	 * @param key
	 * @param value
	 */
	@Override
	public void onDialogAction(String key, Object value) {
		// Only the quit dialog is handled here. Its value must be an Integer, because the cast
		// unboxes it.
		if (key.equals(getString(R.string.quit_app))) {
			if ((int)value == AlertDialog.BUTTON_POSITIVE) {
				finish();
				moveTaskToBack(true);
			}
		}
	}

}
