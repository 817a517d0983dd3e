/*
 * Converts dp to pixels and dims the window behind a popup.
 */
package com.talrevik.LFapp.util;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/**
 * Screen units and the dimmed background behind popups.
 */
public class ScreenUtils {
    public static int dp2px(Context context, int dp) {
        // Adding 0.5 before the cast rounds to nearest: 10 dp at density 2.75 is 27.5, plus 0.5,
        // giving 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void darkenBackground(Activity activity, Float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }
}
