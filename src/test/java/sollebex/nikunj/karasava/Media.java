/*
 * Each add writes a 1500-byte file, gives it a player entry through register and inserts a row
 * into Rows through the content resolver. Rows keeps every row in one list tagged with its table,
 * and answers queries by filtering that list by table and path and sorting the result by path.
 * Tests call register on its own for files they create later.
 */
package sollebex.nikunj.karasava;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static org.robolectric.RuntimeEnvironment.getApplication;

/**
 * Test helper: media files made on external storage, their MediaStore rows (a small provider for
 * the "media" authority) and their ShadowMediaPlayer entries.
 */
public class Media {

    public Media() {
        // Registers Rows under the "media" authority, so the MediaStore URIs used below resolve to
        // it.
        Robolectric.setupContentProvider(Rows.class, MediaStore.AUTHORITY);
    }

    /**
     * Makes the file under external storage, a MediaStore row for it (video or audio by its
     * extension) and a media player entry of that duration.
     */
    public File add(String path, int durationMs) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // mkdirs makes any missing folders, and an existing folder is left as it is.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 1500 zero bytes, which the app shows as 1.5 KB.
            out.write(new byte[1500]);
        }
        register(file, durationMs);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        // Only .mp3 counts as audio, and every other path becomes a video row.
        Uri uri = path.endsWith(".mp3") ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        getApplication().getContentResolver().insert(uri, values);
        return file;
    }

    /** Lets the media player open the file. */
    public static void register(File file, int durationMs) {
        // A preparation delay of 0 lets the player prepare at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    /** MediaStore's video and audio tables: _id and _data, filtered by "_data = ?". */
    public static class Rows extends ContentProvider {
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            ContentValues row = new ContentValues(values);
            // For external/video/media the second segment is "video", which query later compares
            // against.
            row.put("table", uri.getPathSegments().get(1));
            // Ids start at 1 and equal the list position plus one. The returned URI ends in that
            // id.
            row.put(MediaStore.MediaColumns._ID, rows.size() + 1);
            rows.add(row);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String table = uri.getPathSegments().get(1);
            MatrixCursor cursor = new MatrixCursor(projection);
            List<ContentValues> found = new ArrayList<>();
            for (ContentValues row : rows) {
                // The selection string itself is ignored, and only args[0] is compared with _data.
                // When args is null, every row of the table matches.
                if (row.getAsString("table").equals(table)
                        && (args == null || args[0].equals(row.getAsString(MediaStore.MediaColumns.DATA)))) {
                    found.add(row);
                }
            }
            // Sorting by path keeps the results in the same order whatever order the rows were
            // inserted in.
            found.sort(Comparator.comparing(row -> row.getAsString(MediaStore.MediaColumns.DATA)));
            for (ContentValues row : found) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // A projected column that the row doesn't hold comes out as null.
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes and updates change nothing and report 0 rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
