/*
 * Shows the page at the Bundle's "url" in a WebView below the action bar title; startActivity
 * copies the Bundle into the launching Intent.
 */
package com.talrevik.LFapp.view.activity.all_methodLibrary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talrevik.LFapp.R;
import com.talrevik.LFapp.view.BaseActivity;

/**
 * The page of one of this month's activities: Bundle key "url".
 */
public class ActiveWebActivity extends BaseActivity {

    public static void startActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ActiveWebActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_web);
        setTitle("本月活动");
        WebView webView = findViewById(R.id.web_active);
        // Setting a WebViewClient keeps link navigation inside this WebView rather than handing it
        // to a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
