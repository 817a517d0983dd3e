package com.talrevik.LFapp.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.talrevik.LFapp.util.loadingview.CustomProgressDialog;

/**
 * Base of the plain screens: mContext is the Activity itself and builder a loading dialog.
 */
public class BaseActivity extends AppCompatActivity {
    protected Context mContext;
    protected Dialog builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fields are set only after super.onCreate, so subclasses can use mContext and
        // builder once their own super.onCreate call has returned.
        mContext = this;
        builder = CustomProgressDialog.create(this);
    }
}
