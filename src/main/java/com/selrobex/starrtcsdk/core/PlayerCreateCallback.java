/*
 * Counts player-creation callbacks and, once the expected number has arrived, places the first
 * player in big slot 1 and the second in small slot 0, then tells the P2P listener the players are
 * ready; a creation error reports not-ready instead. Listener calls are posted through
 * rtcCore.mainHandler rather than made on the callback's thread.
 */
package com.selrobex.starrtcsdk.core;

import com.selrobex.starrtcsdk.core.player.IStarVideoCallback;
import com.selrobex.starrtcsdk.core.player.StarPlayer;
import com.selrobex.starrtcsdk.core.utils.StarLog;

class PlayerCreateCallback implements IStarVideoCallback {
    SelroBexCore rtcCore;
    /**
     * Number of onCreated calls to wait for; zero means act on every call.
     */
    int expectedCount;
    int createdCount;
    StarPlayer player;
    StarPlayer secondPlayer;
    PlayerCreateCallback(SelroBexCore rtcCore,int expectedCount,StarPlayer player,StarPlayer secondPlayer){
        this.rtcCore = rtcCore;
        this.expectedCount = expectedCount;
        this.player = player;
        this.secondPlayer = secondPlayer;
        createdCount = 0;
    }

    @Override
    public void onError(final int code) {
        StarLog.d("","StarPlayer "+ createdCount + " Error!!!!!!!!!!!!!!!!!!!");
        if(rtcCore.p2pListener!=null){
            rtcCore.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    rtcCore.p2pListener.onPlayerReady(false);
                }
            });
        }
    }

    @Override
    public void onCreated() {
        StarLog.d("","StarPlayer "+createdCount + " created!!!!!!!!!!!!!!!!!!!");
        // Example: with expectedCount 2, the first call makes createdCount 1 and does nothing, and
        // the second makes it 2 and installs the players; a third call would not match and does
        // nothing.
        createdCount +=1;
        if(createdCount ==expectedCount || expectedCount==0){
            if(player!=null){
                rtcCore.addBigPlayer(1,player);
            }
            if(secondPlayer!=null){
                rtcCore.addSmallPlayer(0,secondPlayer);
            }
            if(rtcCore.p2pListener!=null){
                rtcCore.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        rtcCore.p2pListener.onPlayerReady(true);
                    }
                });
            }
        }
    }
}
