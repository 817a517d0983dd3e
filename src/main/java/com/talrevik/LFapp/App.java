package com.talrevik.LFapp;

import android.app.Application;
import android.content.Context;

/**
 * The application: holds the process-wide Context that APPInfoBean, ToastUtils, NetUtils and
 * PrefUtility read.
 */
public class App extends Application {
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        org.litepal.LitePal.initialize(this);
    }
}
