/*
 * When the player's video view reports a change, hands its GL surface view and slot index to the
 * render manager's setGlSurface, whereas the change callback calls changeGlSurface.
 */
package com.selrobex.starrtcsdk.core;

import com.selrobex.starrtcsdk.core.player.IStarVideoChangeCallback;
import com.selrobex.starrtcsdk.core.player.StarPlayer;
import com.selrobex.starrtcsdk.core.player.gl_video.MediaGLSurfaceView;

class GlSurfaceSetCallback implements IStarVideoChangeCallback {
    final SelroBexCore rtcCore;
    final int playerIndex;
    final StarPlayer player;

    GlSurfaceSetCallback(SelroBexCore rtcCore, int playerIndex, StarPlayer player) {
        this.rtcCore = rtcCore;
        this.playerIndex = playerIndex;
        this.player = player;
    }

    @Override
    public void onChanged() {
        // The cast requires player.videoView to be a MediaGLSurfaceView.
        rtcCore.renderManager.setGlSurface(playerIndex, (MediaGLSurfaceView)player.videoView);
    }
}
