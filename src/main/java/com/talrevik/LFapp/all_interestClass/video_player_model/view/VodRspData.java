package com.talrevik.LFapp.all_interestClass.video_player_model.view;

/**
 * What the player learns about a VOD video before playing it: its title and cover picture.
 */
public class VodRspData {
    /**
     * Plain public fields, passed to VideoPlayCallbackImpl.onLoadVideoInfo.
     */
    public String title;
    public String cover;
}
