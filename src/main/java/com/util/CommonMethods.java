/*
 * Formats the current device time as text. One method gives a day, abbreviated month and
 * four-digit year date, the other a 24-hour hour:minute time. Each call builds a fresh
 * SimpleDateFormat in the default locale and time zone.
 */
package com.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CommonMethods {

    public static String getCurrentDate() {
        DateFormat formatter = new SimpleDateFormat("dd MMM yyyy");
        return formatter.format(Calendar.getInstance().getTime());
    }

    public static String getCurrentTime() {
        DateFormat formatter = new SimpleDateFormat("HH:mm");
        return formatter.format(Calendar.getInstance().getTime());
    }
}
