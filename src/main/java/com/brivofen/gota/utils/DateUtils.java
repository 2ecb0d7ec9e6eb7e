/*
 * Turns timestamps, durations and counts into display strings. The constants give hour, day, week
 * and month lengths in milliseconds, with a month fixed at 30 days. suffixes is a sorted map from
 * powers of 1000 to unit letters, which getShortNumber searches with floorEntry. The
 * SimpleDateFormat instances are built per call with the default locale and time zone, while
 * getCommaSeperatedNumber always uses US grouping.
 */
package com.brivofen.gota.utils;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

public class DateUtils {

    public static final long HOUR = 3600 * 1000; // in milli-seconds.
    public static final long DAY = HOUR * 24;
    public static final long WEEK = HOUR * 24 * 7;
    public static final long MONTH = HOUR * 24 * 30;
    private static final NavigableMap<Long, String> suffixes = new TreeMap<>();

    static {
        suffixes.put(1_000L, "k");
        suffixes.put(1_000_000L, "M");
        suffixes.put(1_000_000_000L, "G");
        suffixes.put(1_000_000_000_000L, "T");
        suffixes.put(1_000_000_000_000_000L, "P");
        suffixes.put(1_000_000_000_000_000_000L, "E");
    }

    /**
     * days counts whole 24-hour spans since messageDate, truncated toward zero and sign-flipped. A
     * message 30 hours old gives -108,000,000 / 86,400,000 = -1, so days is 1 and the result looks
     * like "d MMM". Ten hours old gives 0, which shows "HH:mm" even if that was the previous
     * calendar day. Future times give a negative count, which also shows the clock time. Any
     * exception yields an empty string.
     */
    public static String getMessageDate(long messageDate) {
        String result = "";
        try {


            Date date = new Date();
            long curTime = date.getTime();

            int days = (int) ((messageDate - curTime) / DAY) * -1;

            SimpleDateFormat sdf = null;

            if (days <= 0) {
                sdf = new SimpleDateFormat("HH:mm");
            } else if (days > 0 && days <= 7) {
                sdf = new SimpleDateFormat("d MMM");
            } else if (days > 7) {
                sdf = new SimpleDateFormat("d MMM yyyy");
            }

            // DateFormat.format(Object) accepts a Number and treats it as epoch milliseconds, so
            // the long is formatted directly.
            result = sdf.format(messageDate);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Hours wrap at 24 and days are dropped: 90,061,000 ms (25 h 1 min 1 s) gives "01:01:01".
     */
    public static String getBuildTimeString(long millis) {
        long totalSecs = millis / 1000;
        long seconds = totalSecs % 60;
        long minutes = (totalSecs / 60) % 60;
        long hours = (totalSecs / 3600) % 24;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Only minutes and seconds are printed, so 3,725,000 ms (1 h 2 min 5 s) shows "02:05". Any
     * exception yields an empty string.
     */
    public static String getCountDownString(long milliseconds) {
        String result = "";

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");

            result = sdf.format(milliseconds);

        } catch (Exception ex) {

        }

        return result;
    }

    /**
     * US grouping uses commas and keeps the minus sign: 1234567 becomes "1,234,567" and -1500
     * becomes "-1,500".
     */
    public static String getCommaSeperatedNumber(long number) {
        NumberFormat nf = NumberFormat.getInstance(Locale.US);
        return nf.format(number);
    }

    /**
     * The value is divided to tenths of its largest suffix unit. 1234 matches 1000 "k", giving
     * 1234 / 100 = 12 tenths, which prints "1.2k". A decimal is shown only below 10 units and when
     * the tenth is non-zero: 10,500 gives 105 tenths and prints "10k", and 999,999 prints "999k".
     * Values under 1000 are printed unchanged.
     */
    public static String getShortNumber(long value) {
        // Negating Long.MIN_VALUE would overflow, so the next larger value is used; it prints
        // "-9.2E".
        if (value == Long.MIN_VALUE) return getShortNumber(Long.MIN_VALUE + 1);
        if (value < 0) return "-" + getShortNumber(-value);
        if (value < 1000) return Long.toString((long) value); //deal with easy case

        Map.Entry<Long, String> e = suffixes.floorEntry(value);
        Long divideBy = e.getKey();
        String suffix = e.getValue();

        long truncated = value / (divideBy / 10); //the number part of the output times 10
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
        return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
    }

}
