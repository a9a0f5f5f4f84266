/*
 * Fills the main file list from a list of File objects, inflating list_main rows and keeping their
 * views in a ViewHolder stored on each row's tag. On every bind, getView reads two preferences. It
 * counts matching entries for type 1 items and shows size, date and duration for other types, then
 * chooses between the icon view and the thumbnail view. For type 2 items with thumbnails on, a
 * ThumbnailHandler runs a MediaStore lookup on a new thread and posts message 0 back to itself,
 * and the bitmap is applied there. Row clicks reach the listener given to setListener as the row
 * position.
 */
package sollebex.nikunj.karasava.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.List;

import sollebex.nikunj.karasava.R;
import sollebex.nikunj.karasava.entity.ColorDataManager;
import sollebex.nikunj.karasava.entity.VideoDataManager;
import sollebex.nikunj.karasava.util.Constants;
import sollebex.nikunj.karasava.util.MyUtil;
import sollebex.nikunj.nikads.view.handling.Native;

/**
 * Adapter for the main file list. Each row shows a name, a size or item count, a modification
 * time, a video duration and an icon or thumbnail. Every interval-th row except row 0 also holds
 * a native ad in banner_container.
 */
public class MainAdapter extends ArrayAdapter<File> implements Constants {



    private Context mContext;
    private static LayoutInflater mInflater;
    /**
     * Receives row clicks. While it is null, a click only writes a log line.
     */
    MyListener myListener;
    /**
     * Set once in the constructor and used as the divisor that picks ad rows in getView.
     */
    int interval=0;
    /**
     * The ad interval: 4 when there are more than five files, otherwise size - 1. With 10
     * files, ads go in rows 4 and 8. With 3 files, interval is 2, so only row 2 gets one.
     */
    public MainAdapter(Context context, List<File> objects) {
        super(context, R.layout.list_main, objects);
        Log.e("objectsv", objects.size() + ":");
        mContext = context;
        if (objects.size() > 5){
            interval=4;
        }else {
            interval = objects.size() - 1;
        }
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        // A fresh holder is made on every call but is only kept when a new row is inflated. For a
        // recycled row it is replaced by the holder already in the tag.
        ViewHolder viewHolder = new ViewHolder();



        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_main, parent, false);



            viewHolder.fileImage = convertView.findViewById(R.id.file_image);
            viewHolder.fileThumbnail = convertView.findViewById(R.id.file_thumbnail);
            viewHolder.txtTime = convertView.findViewById(R.id.txtTime);
            viewHolder.fileName = convertView.findViewById(R.id.file_name);
            viewHolder.fileSize = convertView.findViewById(R.id.file_size);
            viewHolder.fileLastModified = convertView.findViewById(R.id.file_last_modified);
            viewHolder.markPin = convertView.findViewById(R.id.mark_pin);

            // Colors come from ColorDataManager keys 5 and 6 and are applied only when a row is
            // inflated, so recycled rows keep the colors they were built with. Color.parseColor
            // throws if a stored string is not a valid color.
            String primaryTextColor = ColorDataManager.getColorData(mContext, 5);
            String secondaryTextColor = ColorDataManager.getColorData(mContext, 6);

            viewHolder.fileName.setTextColor(Color.parseColor(primaryTextColor));

            viewHolder.fileSize.setTextColor(Color.parseColor(secondaryTextColor));
            viewHolder.fileLastModified.setTextColor(Color.parseColor(secondaryTextColor));
            // The mark pin drawable is also tinted once per inflated row, not on each bind.
            viewHolder.markPin.setBackground(MyUtil.getColoredDrawable(mContext, R.drawable.ic_mark_pin,4));

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // A null item skips all of the binding below, so a recycled row keeps what it last showed,
        // though its click listener is still replaced.
        File file = getItem(position);
        if (file != null) {
            viewHolder.fileName.setText(file.getName());
            // A thumbnail that arrives later is set only while the row still shows this file.
            viewHolder.fileThumbnail.setTag(file);

            // Both preferences are read on every bind, so a change shows as rows are next drawn.
            // Both default to true when unset.
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

            boolean enableMusicFile = sharedPreferences.getBoolean("key_music_file", true);
            boolean useThumbnail = sharedPreferences.getBoolean("key_show_thumbnails", true);


            // Type 1 items count only entries whose names classify as type 2, plus type 3 while
            // key_music_file is on. For example, a listing with two type 2 names, one type 3 name
            // and one other name shows 3 before the item string with music on, and 2 with it off.
            // Date and duration are blanked for these rows.
            if (MyUtil.getFileType(file) == 1) {
                String[] containingFileNames = file.list();
                // A folder that can't be read lists nothing and counts no items.
                if (containingFileNames == null) containingFileNames = new String[0];

                int numFiles = 0;
                for (String fileName : containingFileNames) {
                    int ftype = MyUtil.getFileType(fileName);
                    if (ftype == 2) {
                        ++numFiles;
                    } else if (enableMusicFile && ftype == 3) {
                        ++numFiles;
                    }
                }

                viewHolder.fileSize.setText(numFiles + " " + mContext.getString(R.string.item));
                viewHolder.fileLastModified.setText("");
                viewHolder.txtTime.setVisibility(View.GONE);
            } else {
                // The kk pattern gives the hour as 1 to 24, so a file changed five minutes after
                // midnight shows 24:05.
                String date_modify = (String) DateFormat.format("yyyy/MM/dd kk:mm", file.lastModified());
                viewHolder.txtTime.setVisibility(View.VISIBLE);
                // txtTime is first made visible and is hidden again only when VideoDataManager
                // returns an empty duration for this path.
                if (VideoDataManager.getVideoDuration(mContext, file.getPath()).equals(""))
            {
                viewHolder.txtTime.setVisibility(View.GONE);
            }
                viewHolder.txtTime.setText(VideoDataManager.getVideoDuration(mContext, file.getPath()));
                viewHolder.fileSize.setText(MyUtil.getFileSize(file.length()));
                viewHolder.fileLastModified.setText(date_modify);

            }



            // For types other than 1, 2 and 3, no drawable is set in the blocks below.
            int fileType = MyUtil.getFileType(file);

            // Type 2 puts the video icon in the background and clears the foreground image. Type 3
            // sets the audio icon as the foreground image.
            if (fileType == 2) {
                viewHolder.fileImage.setBackground(MyUtil.getColoredDrawableBynikss(mContext, R.drawable.ic_file_type_video));
                viewHolder.fileImage.setImageDrawable(null);

            } else if (fileType == 3) {
                viewHolder.fileImage.setImageDrawable(MyUtil.getColoredDrawableBynikss(mContext, R.drawable.audio));
            }
            // With thumbnails on, fileThumbnail is shown and fileImage hidden for every type. With
            // them off, only type 1 uses fileThumbnail, to show the folder icon.
            if (useThumbnail) {
                viewHolder.fileImage.setVisibility(View.GONE);
                viewHolder.fileThumbnail.setVisibility(View.VISIBLE);


                if (fileType == 1) {
                    viewHolder.fileThumbnail.setImageDrawable(MyUtil.getColoredDrawableBynikss(mContext, R.drawable.ic_folder));
                }

                if (fileType == 2) {
                    // The handler is built here on the UI thread, so its handleMessage also runs
                    // there, after this bind returns. The image cleared below is therefore only
                    // replaced once the bitmap arrives.
                    new Thread(new ThumbnailHandler(mContext, file, viewHolder)).start();
                    viewHolder.fileImage.setVisibility(View.GONE);
                    viewHolder.fileThumbnail.setVisibility(View.VISIBLE);
                    // Clearing the image removes any thumbnail left by an earlier file on a
                    // recycled row until the new one is delivered.
                    viewHolder.fileThumbnail.setImageDrawable(null);
                    viewHolder.fileThumbnail.setBackgroundColor(mContext.getResources().getColor(R.color.clear));
                } else if (fileType == 3) {
                    viewHolder.fileThumbnail.setImageDrawable(MyUtil.getColoredDrawableBynikss(mContext, R.drawable.audio));
                }
            } else {
                if (fileType == 1) {
                    viewHolder.fileImage.setVisibility(View.GONE);
                    viewHolder.fileThumbnail.setVisibility(View.VISIBLE);
                    viewHolder.fileThumbnail.setImageDrawable(MyUtil.getColoredDrawableBynikss(mContext, R.drawable.ic_folder));
                } else {
                    viewHolder.fileImage.setVisibility(View.VISIBLE);
                    viewHolder.fileThumbnail.setVisibility(View.GONE);
                }
            }
            try {
                // Rows whose position is a multiple of interval, except row 0, load a native ad
                // into banner_container, and other rows hide it. Any exception in this block is
                // caught and ignored, so ad loading never stops the row from being returned.
                if (position % interval == 0) {
                    if (position != 0) {
                        // Rows that get no ad hide banner_container explicitly, because a recycled
                        // row may have held an ad before.
                        Native.Admob_mix_300(mContext, convertView.findViewById(R.id.banner_container));
                    } else {
                        convertView.findViewById(R.id.banner_container).setVisibility(View.GONE);
                    }
                } else {
                    convertView.findViewById(R.id.banner_container).setVisibility(View.GONE);
                }
            }catch (Exception e){

            }
        }
        // A new listener is set on every bind, so the captured position always matches the item
        // the row now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(myListener!=null)
                    myListener.callback(position);
                Log.e("onClick: rr..","jkjkhsa  "+position);


            }
        });


        return convertView;
    }

    /**
     * Implemented by the caller to receive the position of the clicked row.
     */
    public interface MyListener{
        public void callback(int pos);
    }


    /**
     * Rows read myListener at click time, so setting it later also covers rows that are already
     * bound.
     */
    public void setListener(MyListener myListener){
        this.myListener = myListener;
    }

    /**
     * Holds the row's views so the lookups run only at inflation. It is stored as the row's tag
     * and also handed to ThumbnailHandler.
     */
    private class ViewHolder {
        ImageView fileImage;
        ImageView fileThumbnail;

        ImageView markPin;
        TextView fileName;
        TextView fileSize;
        TextView txtTime;
        TextView fileLastModified;
    }

    /**
     * Acts as the Runnable for a worker thread and as the Handler that receives its result. It is
     * created on the UI thread in getView, so the no-argument Handler constructor ties it to that
     * thread's looper.
     */
    private static class ThumbnailHandler extends Handler implements Runnable {

        private Context mContext;
        private File mFile;
        private ViewHolder mViewHolder;

        /**
         * Written by run on the worker thread and read by handleMessage on the UI thread after
         * message 0 is posted.
         */
        private Bitmap mBitmap;

        private ThumbnailHandler(Context context, File file, ViewHolder viewHolder) {
            mContext = context;
            mFile = file;
            mViewHolder = viewHolder;
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Only message 0 is handled. A null bitmap, or a row that shows another file by now,
         * leaves the current image in place.
         */
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    if (mBitmap != null && mFile.equals(mViewHolder.fileThumbnail.getTag())) {
                        mViewHolder.fileThumbnail.setImageBitmap(mBitmap);
                        mViewHolder.fileThumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
                        return;
                    }
                    return;
            }
        }

        @Override
        public void run() {
            ContentResolver contentResolver = mContext.getContentResolver();
            // Finds the MediaStore video row whose _data column equals this file's path, asking
            // only for its _ID column.
            Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media._ID}, "_data = ?", new String[]{mFile.getPath()}, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first match is used. The cursor is closed before the slower thumbnail
                // request.
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                cursor.close();

                mBitmap = MediaStore.Video.Thumbnails.getThumbnail(contentResolver, id, MediaStore.Video.Thumbnails.MINI_KIND, null);
                if (mBitmap == null || mBitmap.getWidth() < mBitmap.getHeight()) {
                    /* Fall back to MICRO_KIND when the MINI_KIND thumbnail is missing
                       or taller than it is wide. */
                    mBitmap = MediaStore.Video.Thumbnails.getThumbnail(contentResolver, id, MediaStore.Video.Thumbnails.MICRO_KIND, null);
                }
                // Message 0 is sent even when both requests returned null, and in that case
                // handleMessage leaves the view as it is.
                sendEmptyMessage(0);
            } else {
                if (cursor != null) cursor.close();
                // With no matching MediaStore row, no message is sent, so the thumbnail stays
                // cleared, and the file is passed to MyUtil.insertThumbnail instead.
                MyUtil.insertThumbnail(mContext, mFile);
            }
        }

    }

}
