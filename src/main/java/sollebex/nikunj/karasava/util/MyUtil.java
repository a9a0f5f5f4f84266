package sollebex.nikunj.karasava.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import sollebex.nikunj.karasava.entity.ColorDataManager;

public class MyUtil implements Constants {

    private static final List<String> VIDEO_EXTENSIONS = Arrays.asList(
            "3gp", "3g2", "mp4", "m4v", "mkv", "webm", "ts", "avi", "mov", "mpg", "mpeg", "wmv", "flv");
    private static final List<String> MUSIC_EXTENSIONS = Arrays.asList(
            "mp3", "m4a", "aac", "wav", "ogg", "oga", "opus", "flac", "mid", "midi", "amr", "wma");

    /**
     * @return 1 for a folder, otherwise the type of its name
     */
    public static int getFileType(File file) {
        if (file.isDirectory()) {
            return 1;
        }
        return getFileType(file.getName());
    }

    /**
     * @return 2 for a video, 3 for music and 0 for anything else, judged by the extension
     */
    public static int getFileType(String name) {
        String extension = getExtension(name).toLowerCase(Locale.US);
        if (VIDEO_EXTENSIONS.contains(extension)) {
            return 2;
        }
        if (MUSIC_EXTENSIONS.contains(extension)) {
            return 3;
        }
        return 0;
    }

    /**
     * "clip.mp4" gives "mp4"; a name without a dot gives "".
     */
    public static String getExtension(String name) {
        String fileName = new File(name).getName();
        int dot = fileName.lastIndexOf('.');
        return (dot < 0) ? "" : fileName.substring(dot + 1);
    }

    /**
     * Replaces the last occurrence of what, taken literally.
     */
    public static String replaceLast(String text, String what, String with) {
        int index = text.lastIndexOf(what);
        if (index < 0) {
            return text;
        }
        return text.substring(0, index) + with + text.substring(index + what.length());
    }

    /**
     * @return true when the name holds a character a file name can't hold
     */
    public static boolean isBadFileName(String name) {
        for (char c : name.toCharArray()) {
            if (c < 0x20 || "\\/:*?\"<>|".indexOf(c) >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 512 gives "512 B", 1536 gives "1.5 KB".
     */
    public static String getFileSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }

    /**
     * The drawable multiplied by the stored colour of that type, so a white drawable takes the
     * colour and the default white colour keeps the drawable's own.
     */
    public static Drawable getColoredDrawable(Context context, int drawableId, int colorType) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId).mutate();
        drawable.setColorFilter(Color.parseColor(ColorDataManager.getColorData(context, colorType)),
                PorterDuff.Mode.MULTIPLY);
        return drawable;
    }

    /**
     * The drawable in its own colours.
     */
    public static Drawable getColoredDrawableBynikss(Context context, int drawableId) {
        return ContextCompat.getDrawable(context, drawableId);
    }

    /**
     * Asks the media scanner to add the file, so that a later MediaStore look-up finds it.
     */
    public static void insertThumbnail(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
