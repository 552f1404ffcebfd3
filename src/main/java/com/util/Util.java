/*
 * Mirrors StoreUtil's preference helpers over the same default SharedPreferences, so a value saved
 * through either class can be read by key through the other. It adds savers that store a whole
 * response string under a fixed key, either USERLIST or one of the two route-list keys from
 * Constants. It also has a logger that appends timestamped lines to a file on external storage.
 * Preference writes use apply and return before the disk write ends.
 */
package com.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Util {
    public static String LOG_TAG = "Util";
    public static void saveCatResponse(String response, Context ctx) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        // USERLIST is declared further down, but as a compile-time constant it is usable here.
        sharedPreferences.edit().putString(USERLIST, response).apply();
    }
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
        value = PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(key, true);
        return value;
    }

    public static void saveRouteListResponse(String response, Context ctx) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        // Each call overwrites the previous route list; the second list lives under its own key
        // and is left untouched.
        sharedPreferences.edit().putString(Constants.ROUTE_LIST_STORE_KEY, response).apply();
    }

    public static void saveRouteListResponse2(String response, Context ctx) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        sharedPreferences.edit().putString(Constants.ROUTE_LIST_STORE_KEY_2, response).apply();
    }

    public static void checkLogFileLimit(){

    }

    public static void addToLogFile( String content) {
        try {
            // The folder sits at the root of external storage; mkdir creates only that last
            // folder.
            File directory = new File(Environment.getExternalStorageDirectory() + "/poolmatelog" );

            // create the directory, if needed.
            if (!directory.exists()) {
                if (directory.mkdir()) {}
            }

            String strPath = directory.getAbsolutePath();
            Log.d(LOG_TAG, " addToLogFile path: " + strPath);
            String fileName = "poolmate.log";
            File fileUpload = new File(directory, fileName);
            if (!fileUpload.exists()) {
                fileUpload.createNewFile();
            }
            // Each entry starts with Util's own timestamp and ends with "\n\r", e.g. "05-03:
            // 14.07.09 :text".
            String outLine = getCurrentTime() + " :" + content + "\n\r";

            // Append mode keeps earlier entries, and the finally block closes the stream even when
            // the write throws.
            FileOutputStream fos = new FileOutputStream(fileUpload, true);
            try {
                fos.write(outLine.getBytes());
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            // Any failure, such as storage being unavailable, is printed and dropped; the caller
            // gets no signal.
            e.printStackTrace();
        }
    }


    public static String getCurrentTime() {
        // Unlike DateUtil.getCurrentTime, this includes the day and month.
        DateFormat formatter = new SimpleDateFormat("dd-MM: HH.mm.ss") ;
        String time = formatter.format(Calendar.getInstance().getTime()) ;
        return time;
    }

    public static final String USERLIST = "userList";



}
