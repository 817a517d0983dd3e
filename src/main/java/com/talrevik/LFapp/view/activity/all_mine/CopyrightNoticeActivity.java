package com.talrevik.LFapp.view.activity.all_mine;

import android.os.Bundle;
import android.view.View;

import com.talrevik.LFapp.R;
import com.talrevik.LFapp.view.BaseActivity;

/**
 * 版权声明
 */
public class CopyrightNoticeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_copyright_notice);
        if (getSupportActionBar() != null) {
            // The layout has its own header, so the action bar is hidden to avoid a second title
            // bar.
            getSupportActionBar().hide();
        }
        findViewById(R.id.return_log_in_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
