package com.talrevik.LFapp.all_interestClass.video_player_model.view;

/**
 * The player's controls: PageType is the size the player shows in, in the page (SHRINK) or full
 * screen (EXPAND).
 */
public class MediaController {
    /**
     * SuperVideoPlayer.setPageType shows "退出全屏" only for EXPAND and "全屏" otherwise.
     */
    public enum PageType {
        SHRINK, EXPAND
    }
}
