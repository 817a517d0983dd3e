/*
 * Shows a toast from any thread by posting it to the main looper.
 */
package com.talrevik.LFapp.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.talrevik.LFapp.App;

/**
 * Toasts on the application context, from any thread.
 */
public class ToastUtils {
    public static void showToast(final String text, final boolean isShort) {
        // Each call creates a Handler on the main looper, so the toast appears after the current
        // main-thread work, even when called from the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(App.context, text, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
            }
        });
    }
}
