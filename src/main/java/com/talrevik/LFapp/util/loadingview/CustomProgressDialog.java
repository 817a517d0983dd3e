package com.talrevik.LFapp.util.loadingview;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The loading dialog. show/cancel act on one shared dialog; create makes a screen's own one.
 */
public class CustomProgressDialog {
    private static Dialog dialog;

    public static Dialog create(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("加载中...");
        // The back key can close it; the shared reference stays until cancel.
        progressDialog.setCancelable(true);
        return progressDialog;
    }

    public static void show(Context context) {
        // Dismisses any dialog still showing, so at most one shared dialog exists.
        cancel();
        dialog = create(context);
        dialog.show();
    }

    public static void cancel() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
