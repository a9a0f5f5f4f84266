/*
 * Shows playlist entries as list_playlist rows, each with the entry text and an icon that marks
 * the current entry. mCurrentIndex starts from the constructor and changes through
 * updateCurrentIndex. getView compares each position against it to choose ic_playlist_on or
 * ic_playlist_off.
 */
package sollebex.nikunj.karasava.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import sollebex.nikunj.karasava.R;
import sollebex.nikunj.karasava.entity.ColorDataManager;
import sollebex.nikunj.karasava.util.Constants;
import sollebex.nikunj.karasava.util.MyUtil;

public class PlaylistAdapter extends ArrayAdapter<String> implements Constants {

    private Context mContext;
    /**
     * Position of the current entry. A value outside 0 to count minus 1 marks no row as on.
     */
    private int mCurrentIndex;
    private LayoutInflater mInflater;

    public PlaylistAdapter(Context context, List<String> objects, int index) {
        super(context, R.layout.list_playlist, objects);

        mContext = context;
        mCurrentIndex = index;

        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_playlist, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.fileImage = convertView.findViewById(R.id.file_image);
            viewHolder.fileName = convertView.findViewById(R.id.file_name);
            // The text color comes from ColorDataManager key 5 and is set once per inflated row.
            viewHolder.fileName.setTextColor(Color.parseColor(ColorDataManager.getColorData(mContext,5)));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The icon is set on every bind, not only at inflation, so a recycled row never keeps the
        // previous row's on or off state.
        if (mCurrentIndex == position) {
            viewHolder.fileImage.setBackground(MyUtil.getColoredDrawableBynikss(mContext, R.drawable.ic_playlist_on));
        } else {
            viewHolder.fileImage.setBackground(MyUtil.getColoredDrawableBynikss(mContext, R.drawable.ic_playlist_off));
        }
        viewHolder.fileName.setText(getItem(position));

        return convertView;
    }

    /**
     * Only stores the index. Rows already on screen change once the adapter redraws them, for
     * example after notifyDataSetChanged.
     */
    public void updateCurrentIndex(int index) {
        mCurrentIndex = index;
    }

    private class ViewHolder {

        ImageView fileImage;
        TextView fileName;

    }

}
