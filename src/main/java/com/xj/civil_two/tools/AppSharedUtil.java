package com.xj.civil_two.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept on the device in the app's SharedPreferences.
 */
public class AppSharedUtil {

    private static final String FILE_NAME = "civil_two";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        // Every value is stored as text: 5 becomes "5" and null becomes "null".
        preferences(context).edit().putString(key, String.valueOf(value)).apply();
    }

    /** Reads the String kept under the key, or the default when the key is absent. */
    public static Object get(Context context, String key, Object defaultValue) {
        // defaultValue must be a String or null; any other type throws ClassCastException.
        return preferences(context).getString(key, (String) defaultValue);
    }

    public static boolean contains(Context context, String key) {
        return preferences(context).contains(key);
    }

    public static void remove(Context context, String key) {
        preferences(context).edit().remove(key).apply();
    }
}
