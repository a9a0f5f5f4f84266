/*
 * Shows a list of strings from the arguments in a CustomDialogBuilder dialog. A tap reports the
 * row's position to the DialogListener under the fragment's tag, then dismisses. The only button
 * is labelled with the cancel string and has no listener, so it closes the dialog without a
 * callback.
 */
package sollebex.nikunj.karasava.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import sollebex.nikunj.karasava.R;
import sollebex.nikunj.karasava.adapter.ListDialogAdapter;
import sollebex.nikunj.karasava.util.Constants;

public class ListDialogFragment extends DialogFragment implements Constants {

    private DialogListener mDialogListener;

    public static ListDialogFragment newInstance(int icon, String title, List<String> list) {
        ListDialogFragment dialogFragment = new ListDialogFragment();
        Bundle args = new Bundle();
        args.putInt("icon", icon);
        args.putString("title", title);
        // The list is copied into an ArrayList because Bundle.putStringArrayList accepts only that
        // type. A null list throws NullPointerException here.
        args.putStringArrayList("list", new ArrayList<String>(list));
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int icon = getArguments().getInt("icon");
        String title = getArguments().getString("title");
        String positiveButtonTitle = getString(R.string.cancel);
        View view = View.inflate(getActivity(), R.layout.dialog_list, null);
        ListView listView = view.findViewById(R.id.list_view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reports the row index in the adapter, so a tap on the second row sends 1.
                // setDialogListener must have been called first.
                mDialogListener.onDialogAction(getTag(), position);
                dismiss();
            }
        });
        listView.setAdapter(new ListDialogAdapter(getActivity(), getArguments().getStringArrayList("list")));
        return new CustomDialogBuilder(getActivity())
                .setIcon(icon)
                .setTitle(title)
                .setCustomView(view)
                .setPositiveButton(positiveButtonTitle, null)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void setDialogListener(DialogListener dialogListener) {
        mDialogListener = dialogListener;
    }

}
