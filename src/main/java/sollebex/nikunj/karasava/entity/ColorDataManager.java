/*
 * Stores and reads per-type color strings in the default shared preferences, under the key
 * "key_color_type_" plus the type number. When nothing is stored, getColorData falls back to a
 * resource color for types 1 to 11. Both putColorData overloads write to that same key, so a saved
 * value replaces the default on the next read.
 */
package sollebex.nikunj.karasava.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import sollebex.nikunj.karasava.R;
import sollebex.nikunj.karasava.util.Constants;
import sollebex.nikunj.karasava.util.Logger;

public class ColorDataManager implements Constants {

    /**
     * 色に関するデータを取得
     *
     * @param context Context
     * @param type    色の種類
     * @return データ
     */
    public static String getColorData(Context context, int type) {
        // Stays null for any type outside 1 to 11, so such a type returns only what was stored, or
        // null.
        String defaultRGB = null;

        switch (type) {
            case 1:
                // %x prints the full 32-bit ARGB int, alpha included: a resource color 0xFF112233
                // becomes "#ff112233".
                defaultRGB = String.format("#%1$x", context.getResources()
                        .getColor(R.color.default_action_bar));
                break;
            case 2:
                defaultRGB = String.format("#%1$x", context.getResources()
                        .getColor(R.color.default_title));
                break;
            case 3:
                defaultRGB = String.format("#%1$x", context.getResources()
                        .getColor(R.color.default_menu_icon));
                break;
            case 4:
                defaultRGB = String.format("#%1$x", context.getResources()
                        .getColor(R.color.default_accent));
                break;
            case 5:
                defaultRGB = String.format("#%1$x", context.getResources()
                        .getColor(R.color.textcolor));
                break;
            case 6:
                defaultRGB = String.format("#%1$x", context.getResources()
                        .getColor(R.color.default_secondary_text));
                break;
            case 7:
                defaultRGB = String.format("#%1$x", context.getResources()
                        .getColor(R.color.default_background));
                break;
            case 8:
                defaultRGB = String.format("#%1$x", context.getResources()
                        .getColor(R.color.default_player_button));
                break;
            case 9:
                defaultRGB = String.format("#%1$x", context.getResources()
                        .getColor(R.color.default_player_text));
                break;
            case 10:
                defaultRGB = String.format("#%1$x", context.getResources()
                        .getColor(R.color.default_seek_bar));
                break;
            case 11:
                defaultRGB = String.format("#%1$x", context.getResources()
                        .getColor(R.color.default_seek_bar_thumb));
                break;
        }

        // A stored string wins over the resource default; the default is used only when the key is
        // absent.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("key_color_type_" + type, defaultRGB);
    }


    /**
     * 色に関するデータを保存
     *
     * @param context Context
     * @param type    色の種類
     */
    public static void putColorData(Context context, int type, int red, int green, int blue) {
        // Each component is multiplied by 5, so inputs 0 to 51 cover 0 to 255: (51, 0, 20) gives
        // "#ff0064".
        String colorString = String.format(
                "#%02x%02x%02x", red * 5, green * 5, blue * 5);
        Logger.d("colorString: " + colorString);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("key_color_type_" + type, colorString);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so an immediate getColorData already sees the new value.
        editor.apply();
    }

    /**
     * Stores the string exactly as given, with no formatting or range check, under the same key
     * getColorData reads.
     */
    public static void putColorData(Context context, int type, String colorString) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("key_color_type_" + type, colorString);
        editor.apply();
    }
}
