/*
 * Passes debug and error lines straight to Android's Log, with the given tag.
 */
package com.selrobex.starrtcsdk.core.utils;

import android.util.Log;

public class StarLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
