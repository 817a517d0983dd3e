package com.selrobex.starrtcsdk.core.live;

import com.selrobex.starrtcsdk.core.player.StarPlayer;

/**
 * One uploader in a live channel and the player showing its stream.
 */
public class StarLiveUserInfo {
    /**
     * upId is an int here, while IStarLiveListener passes it as a string.
     */
    public int upId;
    public StarPlayer player;
}
