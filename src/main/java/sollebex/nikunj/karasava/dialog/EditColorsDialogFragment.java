/*
 * Lets the user edit one stored color with three seek bars, one per RGB channel, where each step
 * is worth 5 units. onCreateDialog reads the current color for the type in its arguments and seeds
 * the bars and a preview swatch from it. It wires listeners that redraw the swatch and the RGB
 * label while a bar moves, and that write the color back through ColorDataManager when a drag
 * ends. OK and Cancel both report to the DialogListener, which setDialogListener must supply
 * before a button is pressed.
 */
package sollebex.nikunj.karasava.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import sollebex.nikunj.karasava.R;
import sollebex.nikunj.karasava.entity.ColorDataManager;
import sollebex.nikunj.karasava.util.Constants;

public class EditColorsDialogFragment extends DialogFragment implements Constants {

    private View mPalette;
    private SeekBar mRedSeekBar, mGreenSeekBar, mBlueSeekBar;
    private TextView mRgb;

    private DialogListener mDialogListener;
    /**
     * The color slot read from the arguments; the same index is used to read the starting color
     * and to save edits.
     */
    private int mColorType;

    /**
     * The values go into the arguments Bundle, so the fragment reads them back in onCreateDialog
     * instead of through constructor fields. The icon is a drawable resource id.
     */
    public static EditColorsDialogFragment newInstance(int colorType, int icon, String title) {
        EditColorsDialogFragment dialogFragment = new EditColorsDialogFragment();
        Bundle args = new Bundle();
        args.putInt("colorType", colorType);
        args.putInt("icon", icon);
        args.putString("title", title);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mColorType = getArguments().getInt("colorType");
        int icon = getArguments().getInt("icon");
        String title = getArguments().getString("title");
        String lightColorType = ColorDataManager.getColorData(getActivity(), 5);
        View view = View.inflate(getActivity(), R.layout.dialog_edit_colors, null);
        // Each channel is 0 to 255 and maps to progress channel / 5 with integer division. A
        // stored red of 128 starts at progress 25 and comes back as 125 once any bar moves.
        int color = Color.parseColor(ColorDataManager.getColorData(getActivity(), mColorType));
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        mRgb = view.findViewById(R.id.rgb);
        mRgb.setText(String.format(getString(R.string.rgb), red, green, blue));
        mRgb.setTextColor(Color.parseColor(lightColorType));
        mPalette = view.findViewById(R.id.palette);
        mPalette.setBackgroundColor(color);
        mRedSeekBar = view.findViewById(R.id.red_seek_bar);
        // Progress is set before the listener is attached, so seeding does not fire
        // onProgressChanged. The listener reads mGreenSeekBar and mBlueSeekBar, which are assigned
        // below but before any user input can reach it.
        mRedSeekBar.setProgress(red / 5);
        mRedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saves only when a drag ends, not on every progress step.
                setColorData();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Rebuilds the color from all three bars, scaling progress back up by 5. For
                // progress 51, 20 and 0 this gives "#ff6400" for the swatch, and the label reads
                // 255, 100, 0.
                int red = progress * 5;
                int green = mGreenSeekBar.getProgress() * 5;
                int blue = mBlueSeekBar.getProgress() * 5;
                int newColor = Color.parseColor(String.format("#%02x%02x%02x", red, green, blue));
                mPalette.setBackgroundColor(newColor);
                mRgb.setText(String.format(getString(R.string.rgb), red, green, blue));
            }
        });
        mGreenSeekBar = view.findViewById(R.id.green_seek_bar);
        mGreenSeekBar.setProgress(green / 5);
        mGreenSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setColorData();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int red = mRedSeekBar.getProgress() * 5;
                int green = progress * 5;
                int blue = mBlueSeekBar.getProgress() * 5;
                int newColor = Color.parseColor(String.format("#%02x%02x%02x", red, green, blue));
                mPalette.setBackgroundColor(newColor);
                mRgb.setText(String.format(getString(R.string.rgb), red, green, blue));
            }
        });
        mBlueSeekBar = view.findViewById(R.id.blue_seek_bar);
        mBlueSeekBar.setProgress(blue / 5);
        mBlueSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setColorData();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int red = mRedSeekBar.getProgress() * 5;
                int green = mGreenSeekBar.getProgress() * 5;
                int blue = progress * 5;
                int newColor = Color.parseColor(String.format("#%02x%02x%02x", red, green, blue));
                mPalette.setBackgroundColor(newColor);
                mRgb.setText(String.format(getString(R.string.rgb), red, green, blue));
            }
        });
        setSeekBarColor();
        // Both buttons only notify the listener with their button constant and then dismiss. The
        // color was already saved in onStopTrackingTouch, so Cancel does not restore the earlier
        // value.
        return new CustomDialogBuilder(getActivity())
                .setIcon(icon)
                .setTitle(title)
                .setCustomView(view)
                .setPositiveButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mDialogListener.onDialogAction(getTag(), DialogInterface.BUTTON_POSITIVE);
                                dismiss();
                            }
                        })
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mDialogListener.onDialogAction(getTag(), DialogInterface.BUTTON_NEGATIVE);
                                dismiss();
                            }
                        })
                .create();
    }

    /**
     * The buttons exist only once the dialog is shown, which DialogFragment does in
     * super.onStart(), so styling must follow that call. Both buttons take their background from
     * getColorData index 7 and their text color from index 5.
     */
    @Override
    public void onStart() {
        super.onStart();
        String lightColorType = ColorDataManager.getColorData(getActivity(), 5);
        String darkColorType = ColorDataManager.getColorData(getActivity(), 7);
        Button positiveButton = ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        Button negativeButton = ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE);
        positiveButton.setBackgroundColor(Color.parseColor(darkColorType));
        negativeButton.setBackgroundColor(Color.parseColor(darkColorType));
        positiveButton.setTextColor(Color.parseColor(lightColorType));
        negativeButton.setTextColor(Color.parseColor(lightColorType));
    }

    public void setDialogListener(DialogListener dialogListener) {
        mDialogListener = dialogListener;
    }

    /**
     * Resource colors are formatted as "#" hex strings and parsed back. They are then applied to
     * each thumb with SRC_IN, which keeps the thumb's shape and replaces its color.
     */
    private void setSeekBarColor() {
        String red = String.format("#%1$x", getResources().getColor(R.color.tomato));
        String green = String.format("#%1$x", getResources().getColor(R.color.lime_green));
        String blue = String.format("#%1$x", getResources().getColor(R.color.deep_sky_blue));
        mRedSeekBar.getThumb().setColorFilter(Color.parseColor(red), PorterDuff.Mode.SRC_IN);
        mGreenSeekBar.getThumb().setColorFilter(Color.parseColor(green), PorterDuff.Mode.SRC_IN);
        mBlueSeekBar.getThumb().setColorFilter(Color.parseColor(blue), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Stores the raw progress values, each a channel divided by 5, under mColorType. Any rescaling
     * is left to ColorDataManager.
     */
    private void setColorData() {
        ColorDataManager.putColorData(getActivity(), mColorType, mRedSeekBar.getProgress(),
                mGreenSeekBar.getProgress(), mBlueSeekBar.getProgress());
    }

}
