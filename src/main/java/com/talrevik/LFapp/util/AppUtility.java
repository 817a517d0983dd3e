/*
 * Static helpers that read device and app facts from the Android framework: the screen size class,
 * OS release, brand, model and the app's version name.
 */
package com.talrevik.LFapp.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

/**
 * Device and app facts sent with the crash report.
 */
public class AppUtility {
    /**
     * 1 for a tablet, 0 for a phone.
     */
    public static int isPad(Context context) {
        // Masks screenLayout down to its size bits and compares them with LARGE, so both large and
        // xlarge screens count as tablets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE ? 1 : 0;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getVersionName(Context context) throws Exception {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }
}
