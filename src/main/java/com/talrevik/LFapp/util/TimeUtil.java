package com.talrevik.LFapp.util;

/**
 * Time texts.
 */
public class TimeUtil {
    /** Milliseconds as minutes:seconds, e.g. 75000 as "01:15". */
    public static String getFormatMS(long millis) {
        long seconds = millis / 1000;
        // Minutes are not capped at 59: 3,600,000 gives "60:00".
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }
}
