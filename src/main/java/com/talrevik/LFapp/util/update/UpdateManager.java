/*
 * Shows the download URL from extra "url". The download button opens that URL with an ACTION_VIEW
 * intent, and either button then closes the screen.
 */
package com.talrevik.LFapp.util.update;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talrevik.LFapp.R;
import com.talrevik.LFapp.view.BaseActivity;

/**
 * Offers the new version found at login: extra "url" is where it is downloaded.
 */
public class UpdateManager extends BaseActivity implements View.OnClickListener {
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        url = getIntent().getStringExtra("url");
        ((TextView) findViewById(R.id.update_url)).setText(url);
        findViewById(R.id.update_download).setOnClickListener(this);
        findViewById(R.id.update_later).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A missing or empty URL skips the download but still reaches finish below, as the later
        // button does.
        if (v.getId() == R.id.update_download && url != null && !url.isEmpty()) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
        finish();
    }
}
