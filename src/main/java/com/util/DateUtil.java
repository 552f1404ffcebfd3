/*
 * Computes signed differences between epoch-millisecond timestamps in days, hours or minutes,
 * turns them into short labels such as "3 Hours", and formats or parses timestamps with fixed
 * patterns. Each difference goes through TimeUnit, which truncates toward zero, and all formatting
 * uses the device's default time zone and locale. getDiffTimeWord and getDiffTimeWords build on
 * the difference methods, picking the coarsest unit that stays under its limit.
 */
package com.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DateUtil {



    // days from now until inputTime
    public static long getDiffDays(long inputTime) {

        long currentTime = Calendar.getInstance().getTimeInMillis();

        Calendar calEnd = Calendar.getInstance();
        calEnd.setTimeInMillis(inputTime);

        // Positive when inputTime is in the future, negative when it is past.
        long diff = inputTime - currentTime;
        // Truncates toward zero: 36 hours ahead gives 1, 36 hours ago gives -1, and anything under
        // a day either way gives 0.
        return TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
    }
    /**
     * Days from the first timestamp to the second, negative when the second is earlier.
     */
    public static long getDiffDays(long inputTime , long inputTime2) {
        long diff = inputTime2 - inputTime;
        return TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
    }

    /**
     * Minutes from the first timestamp to the second, truncated toward zero, so a gap of 119,999
     * ms gives 1.
     */
    public static long getDiffMins(long inputTime , long inputTime2) {
        Calendar calStart = Calendar.getInstance();
        Calendar calEnd = Calendar.getInstance();
        calStart.setTimeInMillis(inputTime);
        calEnd.setTimeInMillis(inputTime2);

        long diff = calEnd.getTimeInMillis() - calStart.getTimeInMillis();
        return TimeUnit.MINUTES.convert(diff, TimeUnit.MILLISECONDS);
    }

    public static long getDiffHours(long inputTime , long inputTime2) {
        Calendar calStart = Calendar.getInstance();
        Calendar calEnd = Calendar.getInstance();
        calStart.setTimeInMillis(inputTime);
        calEnd.setTimeInMillis(inputTime2);

        long diff = calEnd.getTimeInMillis() - calStart.getTimeInMillis();
        return TimeUnit.HOURS.convert(diff, TimeUnit.MILLISECONDS);
    }

    /**
     * Label for the absolute gap: under 60 minutes in minutes, under 24 hours in hours, otherwise
     * in days, each with a trailing space. For example, 90 minutes apart gives mins 90 and hours
     * 1, so "1 Hours "; 3,000 minutes gives 50 hours and then 2 days, so "2 Days ". The order of
     * the two timestamps does not matter.
     */
    public static String getDiffTimeWord(long inputTime1 , long inputTime2) {

        long mins = getDiffMins(inputTime1, inputTime2) ;
        long mint ;
        if (mins >= 0)
            mint = mins;
        else mint = Math.abs(-mins);
        if (mint < 60) {
            return mint + " Mins ";
        } else {
            long hours = getDiffHours(inputTime1,inputTime2);
            long hrs ;
            if(hours >=0)
                hrs  = hours;
            else hrs = Math.abs(-hours);

            if (hrs < 24)
                return hrs + " Hours ";
            else {
                long days = getDiffDays(inputTime1 , inputTime2);
                long dys ;
                if(days >=0)
                    dys = days;
                else dys = Math.abs(-days);
                return dys + " Days ";
            }
        }
    }

    /**
     * Makes the same unit choice as getDiffTimeWord but keeps the sign and adds no trailing space.
     * Any negative gap is under 60, so an end two days before the start returns "-2880 Mins".
     */
    public static String getDiffTimeWords(long inputTime1 , long inputTime2) {

        long mins = getDiffMins(inputTime1, inputTime2) ;
        if (mins < 60) {
            return mins + " Mins";

        } else {
            long hours = getDiffHours(inputTime1,inputTime2);

            if (hours < 24)
                return hours + " Hours";
            else {
                long days = getDiffDays(inputTime1 , inputTime2);
                return days + " Days";
            }
        }
    }

    public static String getCurrentTime() {
        // "HH" is the 24-hour clock, e.g. "14.07.09".
        DateFormat formatter = new SimpleDateFormat("HH.mm.ss") ;
        String time = formatter.format(Calendar.getInstance().getTime()) ;
        return time;
    }


    public static String getCurrentTime2() {
        DateFormat formatter = new SimpleDateFormat("HH.mm") ;
        String time = formatter.format(Calendar.getInstance().getTime()) ;
        return time;
    }

    public  static String getDateFormatted(long inputTime1) {
        Calendar calEnd = Calendar.getInstance();
        calEnd.setTimeInMillis(inputTime1);
        // "MMM" gives the month abbreviation in the default locale, e.g. "05 Mar 2024" in English.
        DateFormat formatter = new SimpleDateFormat("dd MMM yyyy") ;
        String time = formatter.format(calEnd.getTime()) ;
        return time;
    }
    public  static String getDateFormatted2(long inputTime1) {
        Calendar calEnd = Calendar.getInstance();
        calEnd.setTimeInMillis(inputTime1);
        // Day, month, year, e.g. "05 03 2024" for 5 Mar.
        DateFormat formatter = new SimpleDateFormat("dd MM yyyy") ;
        String time = formatter.format(calEnd.getTime()) ;
        return time;
    }
    public  static String getTimeFormatted(long inputTime) {
        Calendar calEnd = Calendar.getInstance();
        calEnd.setTimeInMillis(inputTime);
        DateFormat formatter = new SimpleDateFormat("HH.mm") ;
        String time = formatter.format(calEnd.getTime()) ;
        return time;
    }


    public  static String getDateFormattedForTrips(long inputTime1) {
        Calendar calEnd = Calendar.getInstance();
        calEnd.setTimeInMillis(inputTime1);
        DateFormat formatter = new SimpleDateFormat("dd MMM yy HH:mm") ;
        String time = formatter.format(calEnd.getTime()) ;
        return time;
    }


    public  static String getDateFormattedForTripstwo(long inputTime1) {
        Calendar calEnd = Calendar.getInstance();
        calEnd.setTimeInMillis(inputTime1);
        DateFormat formatter = new SimpleDateFormat("dd MMM HH:mm") ;
        String time = formatter.format(calEnd.getTime()) ;
        return time;
    }


    public  static String getDateFormattedForSMS(long inputTime1) {
        String time = "";
        // Zero is treated as no time and yields an empty string instead of the 1970 epoch.
        if (inputTime1 != 0) {
            Calendar calEnd = Calendar.getInstance();
            calEnd.setTimeInMillis(inputTime1);
            // Uses the same pattern as getTimeFromString, so a formatted value parses back to the
            // same second; milliseconds are dropped.
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            time = formatter.format(calEnd.getTime());
        }
        return time;
    }
    /**
     * Parses text in the yyyy-MM-dd-HH-mm-ss pattern as local time. On any exception, including a
     * ParseException for malformed text, it prints the trace and returns 0, which
     * getDateFormattedForSMS in turn treats as no time.
     */
    public static long getTimeFromString( String input ) {
        long timeInMillis = 0l;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

            Date tripDate = dateFormat.parse(input);

            Calendar cal = Calendar.getInstance();
            cal.setTime(tripDate);
            timeInMillis = cal.getTimeInMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeInMillis;
    }
}
