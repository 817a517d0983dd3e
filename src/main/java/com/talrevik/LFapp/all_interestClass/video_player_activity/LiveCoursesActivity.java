/*
 * Plays the stream whose address comes in the "URL" extra: onCreate puts it in a SuperPlayerModel
 * and starts the layout's player view, and onDestroy releases that player.
 */
package com.talrevik.LFapp.all_interestClass.video_player_activity;

import android.app.Activity;
import android.os.Bundle;

import com.talrevik.LFapp.R;
import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.tencent.liteav.demo.play.SuperPlayerView;

/**
 * Plays a live course's stream (extra "URL") full screen.
 */
public class LiveCoursesActivity extends Activity {
    private SuperPlayerView mSuperPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_course);
        mSuperPlayer = findViewById(R.id.superVodPlayerView);
        SuperPlayerModel model = new SuperPlayerModel();
        model.url = getIntent().getStringExtra("URL");
        mSuperPlayer.playWithModel(model);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player that onCreate started, once the screen goes away.
        mSuperPlayer.release();
    }
}
