/*
 * Pushes the player's current SurfaceTexture and slot index to the render manager whenever its
 * texture video view reports a change.
 */
package com.selrobex.starrtcsdk.core;

import com.selrobex.starrtcsdk.core.player.IStarVideoChangeCallback;
import com.selrobex.starrtcsdk.core.player.StarPlayer;
import com.selrobex.starrtcsdk.core.player.texture_video.TextureVideoView;

class TextureSurfaceChangeCallback implements IStarVideoChangeCallback {
    final SelroBexCore rtcCore;
    final int playerIndex;
    final StarPlayer player;

    TextureSurfaceChangeCallback(SelroBexCore rtcCore, int playerIndex, StarPlayer player) {
        this.rtcCore = rtcCore;
        this.playerIndex = playerIndex;
        this.player = player;
    }

    @Override
    public void onChanged() {
        // The cast requires player.videoView to be a TextureVideoView; the SurfaceTexture is
        // fetched at each call rather than stored in this class.
        rtcCore.renderManager.changeTextureSurface(playerIndex, ((TextureVideoView)player.videoView).getSurfaceTexture());
    }
}
