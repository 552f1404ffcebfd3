/*
 * Checks DateUtil's elapsed-time wording and its date formats against fixed inputs. The format
 * test builds its instant with Calendar in the JVM's default time zone.
 */
package com.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;

public class DateUtilTest {
    private static final long MIN = 60 * 1000L;
    private static final long T = 1765500000000L;

    @Test
    public void wordsPickTheLargestWholeUnit() {
        assertEquals("30 Mins ", DateUtil.getDiffTimeWord(T, T + 30 * MIN));
        // 90 minutes gives 1 hour, so the count is truncated, not rounded. getDiffTimeWord also
        // ends each word with a space.
        assertEquals("1 Hours ", DateUtil.getDiffTimeWord(T, T + 90 * MIN));
        assertEquals("2 Days ", DateUtil.getDiffTimeWord(T, T + 49 * 60 * MIN));
        assertEquals("2 Days ", DateUtil.getDiffTimeWord(T + 49 * 60 * MIN, T));
        // getDiffTimeWords keeps the sign, and a negative gap stays in minutes, while the same gap
        // forward becomes 5 hours with no trailing space.
        assertEquals("-300 Mins", DateUtil.getDiffTimeWords(T + 300 * MIN, T));
        assertEquals("5 Hours", DateUtil.getDiffTimeWords(T, T + 300 * MIN));
    }

    @Test
    public void formatsAndTheirRoundTrip() {
        Calendar cal = Calendar.getInstance();
        cal.set(2026, Calendar.MARCH, 5, 10, 30, 15);
        cal.set(Calendar.MILLISECOND, 0);
        long time = cal.getTimeInMillis();
        assertEquals("05 Mar 26 10:30", DateUtil.getDateFormattedForTrips(time));
        assertEquals("05 03 2026", DateUtil.getDateFormatted2(time));
        assertEquals("2026-03-05-10-30-15", DateUtil.getDateFormattedForSMS(time));
        assertEquals(time, DateUtil.getTimeFromString(DateUtil.getDateFormattedForSMS(time)));
        assertEquals("", DateUtil.getDateFormattedForSMS(0));
        assertEquals(0, DateUtil.getTimeFromString(""));
    }
}
