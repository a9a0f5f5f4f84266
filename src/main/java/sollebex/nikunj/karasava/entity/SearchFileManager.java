/*
 * Lists the direct entries of one directory and keeps those that MyUtil.getFileType classes as 2,
 * plus those classed as 3 when enabled. It then sorts them by the mode stored in key_sort_files.
 * For an unreadable path or a non-directory, listFiles() gives null and the method returns an
 * empty list.
 */
package sollebex.nikunj.karasava.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import sollebex.nikunj.karasava.util.Constants;
import sollebex.nikunj.karasava.util.MyUtil;

public class SearchFileManager implements Constants {

    /**
     * @param mContext Context
     * @param path     path
     * @return filelist
     */
    public static List<File> searchFiles(Context mContext, String path) {
        File[] file = new File(path).listFiles();
        List<File> listFiles = new ArrayList<>();

        boolean enableMusicFile = PreferenceManager.getDefaultSharedPreferences(mContext)
                .getBoolean("key_music_file", true);

        if (file != null && file.length > 0) {
            for (File value : file) {
                int fileType = MyUtil.getFileType(value);
                // Type 2 is always listed. Type 3 is listed only when key_music_file is true,
                // which it is by default.
                if (fileType == 2) {
                    listFiles.add(value);
                } else if (enableMusicFile && fileType == 3) {
                    listFiles.add(value);
                }
            }
            Collections.sort(listFiles, new Comparator<File>() {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
                // Read once when the comparator is created, so a whole sort uses one mode. 0 is
                // name A-Z, 1 name Z-A, 2 oldest first, 3 newest first, 4 smallest first and 5
                // largest first; any other value falls back to name A-Z.
                int sortFiles = preferences.getInt("key_sort_files", 0);

                @Override
                public int compare(File file1, File file2) {
                    switch (sortFiles) {
                        case 0:
                            return file1.getName().compareToIgnoreCase(file2.getName());
                        case 1:
                            return file2.getName().compareToIgnoreCase(file1.getName());
                        case 2:
                            // Dates are compared as zero-padded, year-first strings, so text order
                            // follows time order down to the minute; files changed within the same
                            // minute compare equal.
                            return DateFormat.format("yyyy/MM/dd kk:mm", file1.lastModified()).toString()
                                    .compareToIgnoreCase(DateFormat.format("yyyy/MM/dd kk:mm", file2.lastModified()).toString());
                        case 3:
                            return DateFormat.format("yyyy/MM/dd kk:mm", file2.lastModified()).toString()
                                    .compareToIgnoreCase(DateFormat.format("yyyy/MM/dd kk:mm", file1.lastModified()).toString());
                        case 4:
                            // Sizes are divided by 1000 first, so files of 1999 and 1000 bytes
                            // both give 1 and compare equal.
                            return (int) (file1.length() / 1000 - file2.length() / 1000);
                        case 5:
                            return (int) (file2.length() / 1000 - file1.length() / 1000);
                    }
                    return file1.getName().compareToIgnoreCase(file2.getName());
                }
            });
        }
        return listFiles;
    }
}
