/*
 * Holds the preference key names and reads or writes the registration flag and the token in the
 * app's default SharedPreferences. isGCMSubScribed and setGCMSubScribed share the
 * SENT_TOKEN_TO_SERVER key, so a value written by one is what the other returns. The token under
 * TOEKN is only read here.
 */
package com.example.vihaan.vehiclepool.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class QuickstartPreferences {

    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SUBSCRIBER_ID = "subscriberId";
    public static final String CATEGORIES = "categories";
    public static final String TOEKN = "token";
    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;


    /**
     * Returns false when the flag was never stored, so a fresh install counts as not subscribed.
     */
    public static boolean isGCMSubScribed(Context ctx) {
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(ctx);
        boolean sentToken = sharedPreferences
                .getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false);
        return sentToken;
    }

    public static void setGCMSubScribed(boolean value, Context ctx) {
        SharedPreferences sharedPreferences =PreferenceManager.getDefaultSharedPreferences(ctx);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read right after this sees the new value.
        sharedPreferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, value).apply();
    }

    public static String getGCMToken(Context ctx) {
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(ctx);
        // Returns an empty string, not null, when no token has been saved.
        String dbToken = sharedPreferences.getString(QuickstartPreferences.TOEKN, "");
        return dbToken;
    }
}
