/*
 * Once a player reports creation, installs it in the core's player layout; creation errors are
 * ignored.
 */
package com.selrobex.starrtcsdk.core;

import com.selrobex.starrtcsdk.core.player.IStarVideoCallback;
import com.selrobex.starrtcsdk.core.player.StarPlayer;

class PlayerIndexCallback implements IStarVideoCallback {
    final SelroBexCore rtcCore;
    final int targetIndex;
    final StarPlayer player;

    PlayerIndexCallback(SelroBexCore rtcCore, int targetIndex, StarPlayer player) {
        this.rtcCore = rtcCore;
        this.targetIndex = targetIndex;
        this.player = player;
    }

    @Override
    public void onCreated() {
        // A targetIndex of -1 selects big-player slot 1; any other value is used directly as the
        // small-player index.
        if (targetIndex == -1) {
            rtcCore.addBigPlayer(1, player);
        } else {
            rtcCore.addSmallPlayer(targetIndex, player);
        }
    }

    @Override
    public void onError(int code) {
    }
}
