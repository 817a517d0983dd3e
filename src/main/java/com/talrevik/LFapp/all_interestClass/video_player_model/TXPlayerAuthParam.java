package com.talrevik.LFapp.all_interestClass.video_player_model;

/**
 * A VOD video named by the player's app id and its file id.
 */
public class TXPlayerAuthParam {
    /**
     * Plain public fields with no checks; either stays null until the caller sets it.
     */
    public String appId;
    public String fileId;
}
