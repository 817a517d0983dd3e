// Stand-in for the Tencent LiteAV player SDK (not the real SDK): plays nothing, it shows on its view
// which video it would play ("app id / file id" or the URL) and whether it is playing.
package com.tencent.rtmp;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXVodPlayer {
    private TXCloudVideoView view;
    private String playing;
    private boolean paused;

    public TXVodPlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
        this.view = view;
        show();
    }

    public int startPlay(TXPlayerAuthBuilder auth) {
        return start(auth.getAppId() + "/" + auth.getFileId());
    }

    public int startPlay(String url) {
        return start(url);
    }

    private int start(String what) {
        playing = what;
        paused = false;
        show();
        return 0;
    }

    public void pause() {
        paused = true;
        show();
    }

    public void resume() {
        paused = false;
        show();
    }

    /**
     * Always blanks the text; the SDK keeps the last frame when clearLastFrame is false.
     */
    public int stopPlay(boolean clearLastFrame) {
        playing = null;
        show();
        return 0;
    }

    public boolean isPlaying() {
        return playing != null && !paused;
    }

    private void show() {
        if (view != null) {
            view.setText(playing == null ? "" : (paused ? "已暂停 " : "正在播放 ") + playing);
        }
    }
}
