package sollebex.nikunj.karasava.dialog;

/**
 * Receives a dialog's answer. tag is the tag the dialog was shown with; value is a button id, a
 * list position or the entered text.
 */
public interface DialogListener {
    void onDialogAction(String tag, Object value);
}
