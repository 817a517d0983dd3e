/*
 * Stacks a full-size VOD video view and a translucent control bar along the bottom, and passes the
 * bar's clicks to the registered VideoPlayCallbackImpl. A source is named by playFileID (an auth
 * builder) or by setPlayUrl, and each clears the other. loadVideo then starts whichever one is
 * set. The host passes its lifecycle through onResume, onPause and onDestroy.
 */
package com.talrevik.LFapp.all_interestClass.video_player_model.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrevik.LFapp.all_interestClass.video_player_model.TXPlayerAuthParam;
import com.tencent.rtmp.TXPlayerAuthBuilder;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * The course page's video player: the VOD player's view with a control bar (back, title, episode
 * list, next, full screen) that reports to a VideoPlayCallbackImpl. A video is first named
 * (playFileID or setPlayUrl), then loadVideo starts it.
 */
public class SuperVideoPlayer extends FrameLayout {
    private final TXVodPlayer mVodPlayer;
    private final TextView mTitle;
    private final TextView mFullScreen;
    private VideoPlayCallbackImpl mVideoPlayCallback;
    private TXPlayerAuthBuilder mAuthBuilder;
    private String mPlayUrl;
    private TXPlayerAuthParam mVodInfo;
    private boolean mAutoHideController = true;

    /**
     * Implemented by the host screen; of these methods, the control bar here calls only onBack,
     * initSelectView, onNextPlay and onSwitchPageType.
     */
    public interface VideoPlayCallbackImpl {
        void onCloseVideo();
        void onSwitchPageType();
        void onFullScreen();
        void smallScreen();
        void onPlayFinish();
        void onBack();
        void onLoadVideoInfo(VodRspData videoInfo);
        void initSelectView();
        void onNextPlay();
    }

    public SuperVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        TXCloudVideoView videoView = new TXCloudVideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mVodPlayer = new TXVodPlayer(context);
        mVodPlayer.setPlayerView(videoView);

        // The lambdas below read mVideoPlayCallback when clicked, so setVideoPlayCallback must run
        // before the bar is tapped.
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0x66000000);
        // Added after the video view, so the bar draws on top of it; Gravity.BOTTOM pins it to the
        // lower edge.
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        button(bar, "返回", v -> mVideoPlayCallback.onBack());
        // A label with no listener, made by the same helper; the weight of 1 set next makes it
        // fill the width between the back button and the buttons on the right.
        mTitle = button(bar, "", null);
        ((LinearLayout.LayoutParams) mTitle.getLayoutParams()).weight = 1;
        button(bar, "选集", v -> mVideoPlayCallback.initSelectView());
        button(bar, "下一集", v -> mVideoPlayCallback.onNextPlay());
        // Kept in a field so setPageType can relabel it; a click only reports onSwitchPageType,
        // and the host decides the new page type.
        mFullScreen = button(bar, "全屏", v -> mVideoPlayCallback.onSwitchPageType());
    }

    /**
     * Appends a white, padded, wrap-content label to the bar, so the order of the constructor's
     * calls is the left-to-right order of the controls.
     */
    private TextView button(LinearLayout bar, String text, View.OnClickListener listener) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setPadding(16, 12, 16, 12);
        view.setOnClickListener(listener);
        bar.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return view;
    }

    public void setVideoPlayCallback(VideoPlayCallbackImpl videoPlayCallback) {
        mVideoPlayCallback = videoPlayCallback;
    }

    /** The title shown in the control bar. */
    public void updateUI(String title) {
        mTitle.setText(title);
    }

    public void setPageType(MediaController.PageType pageType) {
        // Only the label changes here: EXPAND shows the exit label and SHRINK shows the
        // full-screen one; resizing the player is left to the host.
        mFullScreen.setText(pageType == MediaController.PageType.EXPAND ? "退出全屏" : "全屏");
    }

    /** The VOD video whose details (cover) the page shows before it plays. */
    public void addVodInfo(TXPlayerAuthParam param) {
        mVodInfo = param;
    }

    public void playFileID(TXPlayerAuthBuilder authBuilder) {
        mAuthBuilder = authBuilder;
        mPlayUrl = null;
    }

    public void setPlayUrl(String url) {
        mPlayUrl = url;
        mAuthBuilder = null;
    }

    /** Starts the video last named by playFileID or setPlayUrl. */
    public void loadVideo() {
        // A URL wins over a file id; if neither has been named, nothing starts.
        if (mPlayUrl != null) {
            mVodPlayer.startPlay(mPlayUrl);
        } else if (mAuthBuilder != null) {
            mVodPlayer.startPlay(mAuthBuilder);
        }
    }

    public void setAutoHideController(boolean autoHide) {
        mAutoHideController = autoHide;
    }

    public void onResume() {
        mVodPlayer.resume();
    }

    public void onPause() {
        mVodPlayer.pause();
    }

    public void onDestroy() {
        mVodPlayer.stopPlay(true);
    }
}
