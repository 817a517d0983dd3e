// Stand-in for the Tencent player demo module's SuperPlayerView (not the real module): plays nothing,
// it shows which video it would play (app id / file id, or the URL) through the stand-in player, and
// its small-window back button calls onClickSmallReturnBtn.
package com.tencent.liteav.demo.play;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.rtmp.TXPlayerAuthBuilder;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class SuperPlayerView extends FrameLayout {
    private final TXVodPlayer player;
    private OnSuperPlayerViewCallback callback;

    public interface OnSuperPlayerViewCallback {
        void onStartFullScreenPlay();
        void onStopFullScreenPlay();
        void onClickFloatCloseBtn();
        void onClickSmallReturnBtn();
        void onStartFloatWindowPlay();
        void onNextTurn();
        void onSelectTurn(RecyclerView view);
    }

    public SuperPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TXCloudVideoView view = new TXCloudVideoView(context);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Any tap on the video counts as the back button; the module calls this only from its
        // window-mode back button.
        view.setOnClickListener(v -> {
            if (callback != null) {
                callback.onClickSmallReturnBtn();
            }
        });
        player = new TXVodPlayer(context);
        player.setPlayerView(view);
    }

    public void setPlayerViewCallback(OnSuperPlayerViewCallback callback) {
        this.callback = callback;
    }

    public void playWithModel(SuperPlayerModel model) {
        if (model.url != null && !model.url.isEmpty()) {
            player.startPlay(model.url);
        } else if (model.videoId != null) {
            TXPlayerAuthBuilder auth = new TXPlayerAuthBuilder();
            auth.setAppId(model.appId);
            auth.setFileId(model.videoId.fileId);
            player.startPlay(auth);
        }
    }

    /** 1 playing, 2 paused or stopped. */
    public int getPlayState() {
        return player.isPlaying() ? 1 : 2;
    }

    /** 1 window, 2 full screen, 3 floating window: this stand-in only plays in its window. */
    public int getPlayMode() {
        return 1;
    }

    public void onResume() {
        player.resume();
    }

    public void onPause() {
        player.pause();
    }

    public void release() {
        player.stopPlay(true);
    }

    public void resetPlayer() {
        player.stopPlay(true);
    }
}
