/*
 * Builds a plain AlertDialog with the stock title, icon and message layout rather than
 * CustomDialogBuilder. The type argument picks the buttons: 1 gives a positive and a negative
 * button, and any other value gives only the positive one. Each button reports its DialogInterface
 * constant to the DialogListener under the fragment's tag and then dismisses.
 */
package sollebex.nikunj.karasava.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import sollebex.nikunj.karasava.R;
import sollebex.nikunj.karasava.util.Constants;

public class MessageDialogFragment extends DialogFragment implements Constants {

    private DialogListener mDialogListener;

    /**
     * Leaves both button titles unset, so onCreateDialog falls back to the ok and cancel strings.
     */
    public static MessageDialogFragment newInstance(int type, int icon, String title, String message) {
        MessageDialogFragment dialogFragment = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("icon", icon);
        args.putString("title", title);
        args.putString("message", message);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    /**
     * A null or empty title passed here also falls back to the default string.
     */
    public static MessageDialogFragment newInstance(int type, int icon, String title, String message,
                                                    String positiveButtonTitle, String negativeButtonTitle) {
        MessageDialogFragment dialogFragment = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("icon", icon);
        args.putString("title", title);
        args.putString("message", message);
        args.putString("positiveTitle", positiveButtonTitle);
        args.putString("negativeTitle", negativeButtonTitle);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int type = getArguments().getInt("type");
        int icon = getArguments().getInt("icon");
        String title = getArguments().getString("title");
        String message = getArguments().getString("message");
        String positiveButtonTitle = getArguments().getString("positiveTitle");
        String negativeButtonTitle = getArguments().getString("negativeTitle");
        // getString returns null for keys the first newInstance never put, so both overloads reach
        // these defaults.
        if (positiveButtonTitle == null || positiveButtonTitle.isEmpty())
            positiveButtonTitle = getString(R.string.ok);
        if (negativeButtonTitle == null || negativeButtonTitle.isEmpty())
            negativeButtonTitle = getString(R.string.cancel);
        // Uses MyAlertDialogStyle directly, so this dialog gets none of CustomDialogBuilder's
        // coloring or panel hiding, and onStart leaves its buttons unstyled.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
        builder.setTitle(title);
        builder.setIcon(icon);
        builder.setMessage(message);
        builder.setPositiveButton(positiveButtonTitle,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDialogListener.onDialogAction(getTag(), DialogInterface.BUTTON_POSITIVE);
                        dismiss();
                    }
                });
        // Only type 1 adds the negative button. With any other type, for example 0, no
        // BUTTON_NEGATIVE callback can fire.
        if (type == 1)
            builder.setNegativeButton(negativeButtonTitle,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mDialogListener.onDialogAction(getTag(), DialogInterface.BUTTON_NEGATIVE);
                            dismiss();
                        }
                    });
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void setDialogListener(DialogListener dialogListener) {
        mDialogListener = dialogListener;
    }

}
