/*
 * Binds a list of strings to rows inflated from list_dialog_entries, with each row showing one
 * string in black text. Each row keeps a ViewHolder in its tag, so the view lookup and the color
 * setup run only when a row is first built.
 */
package sollebex.nikunj.karasava.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import sollebex.nikunj.karasava.R;
import sollebex.nikunj.karasava.util.Constants;

public class ListDialogAdapter extends ArrayAdapter<String> implements Constants {

    private LayoutInflater mInflater;

    public ListDialogAdapter(Context context, List<String> objects) {
        super(context, R.layout.list_dialog_entries, objects);

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder;

        // Only a new row is inflated and set up here. A recycled row already carries its holder,
        // and its text color was set when that row was first built.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_dialog_entries, parent, false);

            viewHolder = new ViewHolder();

            viewHolder.entry = convertView.findViewById(R.id.entry);
            viewHolder.entry.setTextColor(Color.parseColor("#000000"));

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }



        // The text is set on every call, so a recycled row always shows the string at its new
        // position.
        viewHolder.entry.setText(getItem(position));

        return convertView;
    }

    private class ViewHolder {

        TextView entry;

    }

}
