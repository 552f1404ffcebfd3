/*
 * Reads and writes single values in the app's default SharedPreferences by key. Writes use apply,
 * which updates memory at once and saves to disk in the background. Missing keys read as 0 for
 * long, null for String, true for Boolean and the caller's default for int.
 */
package com.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class StoreUtil {


    public static void saveStringInStore(Context ctx, String key, String value) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        sharedPreferences.edit().putString(key, value).apply();
    }
    public static void saveIntInStore(Context ctx, String key, int value)     {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public static void saveLongInStore(Context ctx, String key, long value)     {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        sharedPreferences.edit().putLong(key, value).apply();
    }

    public static long getLongInStore(Context ctx, String key) {
        long value;
        // Reading a key stored as another type, such as a String, throws ClassCastException.
        value = PreferenceManager.getDefaultSharedPreferences(ctx).getLong(key, 0);
        return value;
    }

    public static String getStringInStore(Context ctx, String key) {
        String value;
        value = PreferenceManager.getDefaultSharedPreferences(ctx).getString(key, null);
        return value;
    }


    public static Boolean getBooleanInStore(Context ctx, String key) {
        Boolean value;
        // A key that was never saved reads as true, not false.
        value = PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(key, true);
        return value;
    }



    /**
     * A null value fails when it is unboxed for putBoolean.
     */
    public static void saveBooleanInStore(Context ctx, String key, Boolean value) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public static boolean isNumeric(String str)
    {
        // Matches the whole string against ASCII digits: "42" is true, while "", "-5" and "1.5"
        // are false.
        return str.matches("\\d+");  //one or more digits only
    }

    public static int getIntInStore(Context ctx, String key,int defaultValue) {
        int value = defaultValue;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        // Returns defaultValue only when the key is absent.
        value = sharedPreferences.getInt(key, defaultValue);
        return value;
    }
}
