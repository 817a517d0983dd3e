/*
 * Opens one web page in an activity without an action bar. startActivity copies the caller's
 * Bundle into the Intent, and onCreate reads "title" for the header text and "url" for the
 * WebView.
 */
package com.talrevik.LFapp.util.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.talrevik.LFapp.R;
import com.talrevik.LFapp.view.BaseActivity;

/**
 * Shows one web page: Bundle keys "title" and "url".
 */
public class WebActivity extends BaseActivity {

    public static void startActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        if (getSupportActionBar() != null) {
            // The layout's own title text and back button take the place of the action bar.
            getSupportActionBar().hide();
        }
        ((TextView) findViewById(R.id.web_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.web_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the screen at once; the WebView's page history is not stepped back
                // first.
                finish();
            }
        });
        WebView webView = findViewById(R.id.web_view);
        // With a WebViewClient set, links followed in the page load inside this WebView instead of
        // going to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
