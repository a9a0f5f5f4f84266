/*
 * Shows a dialog with a message and an editable text field prefilled from the arguments. On OK it
 * passes the trimmed text to the DialogListener under the fragment's tag. onCreateDialog builds
 * the view on CustomDialogBuilder and keeps the created dialog in mAlertDialog, so the field's
 * focus listener can request the soft keyboard. onStart then colors the two buttons.
 */
package sollebex.nikunj.karasava.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import sollebex.nikunj.karasava.R;
import sollebex.nikunj.karasava.entity.ColorDataManager;
import sollebex.nikunj.karasava.util.Constants;

public class EditTextDialogFragment extends DialogFragment implements Constants {

    /**
     * Assigned at the end of onCreateDialog. The focus listener reads it, and focus can only
     * change after the dialog exists.
     */
    private AlertDialog mAlertDialog;
    private DialogListener mDialogListener;

    public static EditTextDialogFragment newInstance(int icon, String title, String message, String defaultText) {
        EditTextDialogFragment dialogFragment = new EditTextDialogFragment();
        Bundle args = new Bundle();
        args.putInt("icon", icon);
        args.putString("title", title);
        args.putString("message", message);
        args.putString("text", defaultText);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int icon = getArguments().getInt("icon");
        String title = getArguments().getString("title");
        String message = getArguments().getString("message");
        String defaultText = getArguments().getString("text");
        String positiveButtonTitle = getString(R.string.ok);
        String negativeButtonTitle = getString(R.string.cancel);
        // A missing "text" argument leaves the field empty instead of passing null to setText.
        if (defaultText == null || defaultText.isEmpty()) defaultText = "";
        String lightColorType = ColorDataManager.getColorData(getActivity(), 5);
        String darkColorType = ColorDataManager.getColorData(getActivity(), 6);
        View view = View.inflate(getActivity(), R.layout.dialog_edit_text, null);
        TextView messageTV = view.findViewById(R.id.message);
        messageTV.setText(message);
        messageTV.setTextColor(Color.parseColor(darkColorType));
        final EditText editText = view.findViewById(R.id.edit_text);
        editText.setTextColor(Color.parseColor(lightColorType));
        editText.setText(defaultText);
        // Puts the cursor after the prefilled text.
        editText.setSelection(editText.length());
        // The cast is needed because setPositiveButton and setNegativeButton are not overridden,
        // so they return the plain AlertDialog.Builder type.
        CustomDialogBuilder dialogBuilder = (CustomDialogBuilder) new CustomDialogBuilder(getActivity())
                .setIcon(icon)
                .setTitle(title)
                .setCustomView(view)
                .setPositiveButton(positiveButtonTitle,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The text is trimmed, so "  name " reaches the listener as
                                // "name". setDialogListener must have been called before this
                                // click.
                                mDialogListener.onDialogAction(getTag(), editText.getText().toString().trim());
                                dismiss();
                            }
                        })
                .setNegativeButton(negativeButtonTitle, null);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // getWindow() can return null, hence the check before the keyboard is set to stay
                // visible while the field has focus.
                if (hasFocus && mAlertDialog.getWindow() != null)
                    mAlertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.
                            SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });
        mAlertDialog = dialogBuilder.create();
        return mAlertDialog;
    }

    @Override
    public void onStart() {
        // Styling has to follow super.onStart() because the buttons exist only once the dialog is
        // shown. Both buttons take their background from index 7 and their text color from index
        // 5.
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

}
