/*
 * Reports whether the device has an active network that is connected, using the application
 * context.
 */
package com.talrevik.LFapp.util.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talrevik.LFapp.App;

/**
 * Network state of the device.
 */
public class NetUtils {
    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) App.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing connectivity service or no active network counts as not connected.
        return info != null && info.isConnected();
    }
}
