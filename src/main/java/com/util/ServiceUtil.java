package com.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Helpers shared by the screens' HttpURLConnection calls.
 */
public class ServiceUtil {

    /**
     * Connection reuse was unreliable before Froyo, so keep-alive is switched off there only.
     */
    public static void disableConnectionReuseIfNecessary() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            // A system property applies to the whole process, so it affects every connection
            // opened after this.
            System.setProperty("http.keepAlive", "false");
        }
    }

    /**
     * Reads the whole stream as UTF-8 text and closes it.
     */
    public static String convertInputStreamToString(InputStream inputStream) throws IOException {
        // readLine drops line endings, so each line gets '\n' back; the result always ends in a
        // newline, and "\r\n" becomes "\n".
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        StringBuilder result = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            result.append(line).append('\n');
        }
        reader.close();
        return result.toString();
    }

    public static String getDeviceID(Context ctx) {
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
