package com.talrevik.LFapp;

import android.app.Application;
import android.content.Context;

import com.talrevik.LFapp.im.SessionHelper;

import org.litepal.LitePal;

/**
 * The application: holds the process-wide Context that APPInfoBean, ToastUtils, NetUtils and
 * PrefUtility read, and opens the local database (LitePal).
 */
public class App extends Application {
    /**
     * Null until onCreate runs.
     */
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so code run by the calls below already finds the Context.
        context = getApplicationContext();
        LitePal.initialize(this);
        SessionHelper.init();
    }
}
