/*
 * Shows a fixed request dialog built from string resources, with an icon, a message, an inflated
 * extra view and one button labelled with the cancel string. It takes no arguments. Clicking the
 * button reports BUTTON_POSITIVE to the DialogListener under the fragment's tag and dismisses, and
 * onStart colors that button.
 */
package sollebex.nikunj.karasava.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import sollebex.nikunj.karasava.R;
import sollebex.nikunj.karasava.entity.ColorDataManager;
import sollebex.nikunj.karasava.util.Constants;

public class PlusOneDialogFragment extends DialogFragment implements Constants {

    private DialogListener mDialogListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.dialog_plus_one, null);
        return new CustomDialogBuilder(getActivity())
                .setIcon(R.drawable.ic_settings_write_review)
                .setTitle(getString(R.string.plus_one_request))
                .setMessage(getString(R.string.plus_one_request_message))
                .setCustomView(view)
                .setPositiveButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Reports BUTTON_POSITIVE even though the label reads cancel,
                                // because the button was added with setPositiveButton.
                                // setDialogListener must have been called first.
                                mDialogListener.onDialogAction(getTag(), DialogInterface.BUTTON_POSITIVE);
                                dismiss();
                            }
                        })
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        String lightColorType = ColorDataManager.getColorData(getActivity(), 5);
        String darkColorType = ColorDataManager.getColorData(getActivity(), 7);
        // Only the positive button is styled, since it is the only one added. This runs after
        // super.onStart(), when the button exists.
        Button positiveButton = ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setBackgroundColor(Color.parseColor(darkColorType));
        positiveButton.setTextColor(Color.parseColor(lightColorType));
    }

    public void setDialogListener(DialogListener dialogListener) {
        mDialogListener = dialogListener;
    }

}
