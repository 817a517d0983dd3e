/*
 * Forwards a player's video-surface change to the render manager, passing the player's slot index
 * and its view as a MediaGLSurfaceView.
 */
package com.selrobex.starrtcsdk.core;

import com.selrobex.starrtcsdk.core.player.IStarVideoChangeCallback;
import com.selrobex.starrtcsdk.core.player.StarPlayer;
import com.selrobex.starrtcsdk.core.player.gl_video.MediaGLSurfaceView;

class GlSurfaceChangeCallback implements IStarVideoChangeCallback {
    final SelroBexCore rtcCore;
    final int playerIndex;
    final StarPlayer player;

    GlSurfaceChangeCallback(SelroBexCore rtcCore, int playerIndex, StarPlayer player) {
        this.rtcCore = rtcCore;
        this.playerIndex = playerIndex;
        this.player = player;
    }

    @Override
    public void onChanged() {
        // The cast throws ClassCastException unless player.videoView is a MediaGLSurfaceView, so
        // this callback fits only players with a GL view.
        rtcCore.renderManager.changeGlSurface(playerIndex, (MediaGLSurfaceView)player.videoView);
    }
}
