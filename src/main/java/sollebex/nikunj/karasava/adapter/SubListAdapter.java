/*
 * Binds a list of File objects to RecyclerView holders built from list_main. Each row shows a
 * name, an item count or a size and date, a duration, and an icon or thumbnail chosen from two
 * preferences. Views are looked up once in the Holder constructor, while colors, texts and icons
 * are all applied on each bind. For type 2 items with thumbnails on, a ThumbnailHandler queries
 * MediaStore on a new thread and posts message 0 back to itself. The bitmap is shown only while
 * the holder's thumbnail view is still tagged with the same file.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.List;

import sollebex.nikunj.karasava.R;
import sollebex.nikunj.karasava.entity.ColorDataManager;
import sollebex.nikunj.karasava.entity.VideoDataManager;
import sollebex.nikunj.karasava.util.MyUtil;

public class SubListAdapter extends RecyclerView.Adapter<SubListAdapter.Holder> {
    /**
     * The list passed in is kept by reference, and getItemCount and onBindViewHolder read it
     * directly. A change to it shows only after a notify call.
     */
    List<File> subDetails;
    Context mContext;
    MyListener myListener;
    private static LayoutInflater mInflater;

    public SubListAdapter(Context mContext, List<File> subDetails) {
        this.subDetails = subDetails;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // There is a single view type, so every holder is built from the same layout.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_main, parent, false);
        return new Holder(v);
    }


    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {



        // Colors and the mark pin tint are applied on every bind here, so a reused holder always
        // takes the current ColorDataManager values for keys 5 and 6.
        String primaryTextColor = ColorDataManager.getColorData(mContext, 5);
        String secondaryTextColor = ColorDataManager.getColorData(mContext, 6);

        holder.fileName.setTextColor(Color.parseColor(primaryTextColor));

                holder.fileSize.setTextColor(Color.parseColor(secondaryTextColor));
        holder.fileLastModified.setTextColor(Color.parseColor(secondaryTextColor));
        holder.markPin.setBackground(MyUtil.getColoredDrawable(mContext, R.drawable.ic_mark_pin,4));

        // A null entry skips all of the binding below, so a reused holder keeps its previous
        // content.
        File file = subDetails.get(position);
        if (file != null) {
            holder.fileName.setText(file.getName());
            // A thumbnail that arrives later is set only while the holder still shows this file.
            holder.fileThumbnail.setTag(file);

            // Both preferences are read on every bind and default to true when unset.
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

            boolean enableMusicFile = sharedPreferences.getBoolean("key_music_file", true);
            boolean useThumbnail = sharedPreferences.getBoolean("key_show_thumbnails", true);


            // Type 1 items count type 2 names, plus type 3 names while key_music_file is on. For
            // example, two type 2 names and one type 3 name show 3 before the item string with
            // music on, and 2 with it off.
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

                holder.fileSize.setText(numFiles + " " + mContext.getString(R.string.item));
                holder.fileLastModified.setText("");
                holder.txtTime.setVisibility(View.GONE);
            } else {
                // The kk pattern gives hours 1 to 24, so five minutes after midnight shows as
                // 24:05.
                String date_modify = (String) DateFormat.format("yyyy/MM/dd kk:mm", file.lastModified());
                holder.txtTime.setVisibility(View.VISIBLE);
                // txtTime stays visible unless VideoDataManager returns an empty duration for the
                // path.
                if (VideoDataManager.getVideoDuration(mContext, file.getPath()).equals(""))
            {
                holder.txtTime.setVisibility(View.GONE);
            }
                holder.txtTime.setText(VideoDataManager.getVideoDuration(mContext, file.getPath()));
                holder.fileSize.setText(MyUtil.getFileSize(file.length()));
                holder.fileLastModified.setText(date_modify);

            }



            int fileType = MyUtil.getFileType(file);

            // Type 2 sets the video icon as the background and clears the image. Type 3 sets the
            // audio icon as the image. Other types get no drawable here.
            if (fileType == 2) {
                holder.fileImage.setBackground(MyUtil.getColoredDrawableBynikss(mContext, R.drawable.ic_file_type_video));
                holder.fileImage.setImageDrawable(null);

            } else if (fileType == 3) {
                holder.fileImage.setImageDrawable(MyUtil.getColoredDrawableBynikss(mContext, R.drawable.audio));
            }
            // With thumbnails on, every type uses fileThumbnail. With them off, only type 1 does,
            // to show the folder icon.
            if (useThumbnail) {
                holder.fileImage.setVisibility(View.GONE);
                holder.fileThumbnail.setVisibility(View.VISIBLE);


                if (fileType == 1) {
                    holder.fileThumbnail.setImageDrawable(MyUtil.getColoredDrawableBynikss(mContext, R.drawable.ic_folder));
                }

                if (fileType == 2) {
                    // The handler is constructed here on the UI thread, so its handleMessage runs
                    // there after this bind returns and overwrites the cleared image below.
                    new Thread(new ThumbnailHandler(mContext, file, holder)).start();
                    holder.fileImage.setVisibility(View.GONE);
                    holder.fileThumbnail.setVisibility(View.VISIBLE);
                    // Clearing the image drops a thumbnail left from an earlier file until the new
                    // one arrives.
                    holder.fileThumbnail.setImageDrawable(null);
                    holder.fileThumbnail.setBackgroundColor(mContext.getResources().getColor(R.color.clear));
                } else if (fileType == 3) {
                    holder.fileThumbnail.setImageDrawable(MyUtil.getColoredDrawableBynikss(mContext, R.drawable.audio));
                }
            } else {
                if (fileType == 1) {
                    holder.fileImage.setVisibility(View.GONE);
                    holder.fileThumbnail.setVisibility(View.VISIBLE);
                    holder.fileThumbnail.setImageDrawable(MyUtil.getColoredDrawableBynikss(mContext, R.drawable.ic_folder));
                } else {
                    holder.fileImage.setVisibility(View.VISIBLE);
                    holder.fileThumbnail.setVisibility(View.GONE);
                }
            }

        }


    }


    private boolean check(String data1) {
        if (data1.equals("1") || data1.equals("2") || data1.equals("3") || data1.equals("4") || data1.equals("5") || data1.equals("13") || data1.equals("19") || data1.equals("20") || data1.equals("21") || data1.equals("22") || data1.equals("23")) {
            return false;
        } else{
                    int pos = Integer.parseInt(data1);

                    if (57 <= pos && 81 >= pos) {
                        return false;
                    }
                }
       return true;
    }


    /**
     * Read on each call, so it follows the current size of the shared list.
     */
    @Override
    public int getItemCount() {
        return subDetails.size();
    }

    /**
     * Looks up the row views once at creation. Its fields are read by onBindViewHolder and, from
     * the UI thread, by ThumbnailHandler.
     */
    public class Holder extends RecyclerView.ViewHolder {
        boolean loaded;


        ImageView fileImage;
        ImageView fileThumbnail;

        ImageView markPin;
        TextView fileName;
        TextView fileSize;
        TextView txtTime;
        TextView fileLastModified;

        public Holder(@NonNull View itemView) {
            super(itemView);

            fileImage = itemView.findViewById(R.id.file_image);
            fileThumbnail = itemView.findViewById(R.id.file_thumbnail);
            txtTime = itemView.findViewById(R.id.txtTime);
            fileName = itemView.findViewById(R.id.file_name);
            fileSize = itemView.findViewById(R.id.file_size);
            fileLastModified = itemView.findViewById(R.id.file_last_modified);
            markPin = itemView.findViewById(R.id.mark_pin);

        }
    }

    public interface MyListener {
        public void callback(int pos);
    }


    public void setListener(MyListener myListener) {
        this.myListener = myListener;
    }


    /**
     * Runs as a Runnable on a worker thread and receives its own result as a Handler bound to the
     * UI thread's looper, because it is constructed during onBindViewHolder.
     */
    private static class ThumbnailHandler extends Handler implements Runnable {

        private Context mContext;
        private File mFile;
        private Holder mViewHolder;

        /**
         * Set by run on the worker thread and read by handleMessage once message 0 is delivered.
         */
        private Bitmap mBitmap;

        private ThumbnailHandler(Context context, File file, Holder viewHolder) {
            mContext = context;
            mFile = file;
            mViewHolder = viewHolder;
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Only message 0 is handled. A null bitmap, or a holder that shows another file by now,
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
            // Matches the MediaStore video row whose _data column equals this file's path,
            // fetching only _ID.
            Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media._ID}, "_data = ?", new String[]{mFile.getPath()}, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first match is used, and the cursor is closed before the thumbnail
                // request.
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                cursor.close();

                mBitmap = MediaStore.Video.Thumbnails.getThumbnail(contentResolver, id, MediaStore.Video.Thumbnails.MINI_KIND, null);
                if (mBitmap == null || mBitmap.getWidth() < mBitmap.getHeight()) {
                    /* Fall back to MICRO_KIND when the MINI_KIND thumbnail is missing
                       or taller than it is wide. */
                    mBitmap = MediaStore.Video.Thumbnails.getThumbnail(contentResolver, id, MediaStore.Video.Thumbnails.MICRO_KIND, null);
                }
                // Sent even if both requests returned null, in which case handleMessage changes
                // nothing.
                sendEmptyMessage(0);
            } else {
                if (cursor != null) cursor.close();
                // Without a MediaStore match, no message is sent and the cleared thumbnail stays.
                // The file is passed to MyUtil.insertThumbnail instead.
                MyUtil.insertThumbnail(mContext, mFile);
            }
        }

    }



}
