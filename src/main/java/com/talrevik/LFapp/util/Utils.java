/*
 * Reads the installed package's version code and name, and formats millisecond durations as hours,
 * minutes and seconds.
 */
package com.talrevik.LFapp.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Version of the installed app, and durations as text.
 */
public class Utils {
    public static long getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // -1 tells the caller the package lookup failed.
            return -1;
        }
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** A duration in milliseconds as hours:minutes:seconds, e.g. 3725000 gives "01:02:05". */
    public static String formatDuring(long mss) {
        long seconds = mss / 1000;
        // Hours are not wrapped at 24: 90000000 ms is 90000 s, which gives "25:00:00".
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
