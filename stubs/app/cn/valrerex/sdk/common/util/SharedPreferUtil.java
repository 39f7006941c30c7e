/*
 * Stand-in for the video SDK (billing, sign-in and play authorisation), which cannot be had here.
 */
package cn.valrerex.sdk.common.util;

import android.content.Context;

/**
 * The SDK's own preferences file. A missing key reads as "".
 */
public class SharedPreferUtil {

    private static final String FILE = "valrerex_sdk";

    public static void write(Context context, String key, String value) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static String read(Context context, String key) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, "");
    }
}
