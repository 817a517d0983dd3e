/*
 * Runnable that applies one P2P signalling message to the call state held in SelroBexCore.inCall
 * and rtcCore.peerId, then reports it to the P2P listener. Codes 1000 and 1100 start a call with
 * the sender, 1004 records an invitation, and 1001, 1002 and 1003 end the call and stop P2P.
 */
package com.selrobex.starrtcsdk.core;

import com.selrobex.starrtcsdk.core.im.message.XHIMMessage;

class StarSocketSignalTask implements Runnable {
    final SelroBexCore.StarSocketCallback callback;
    final XHIMMessage message;

    StarSocketSignalTask(SelroBexCore.StarSocketCallback callback, XHIMMessage message) {
        this.callback = callback;
        this.message = message;
    }

    @Override
    public void run() {
        switch (message.code) {
            case 1000:
            case 1100:
                SelroBexCore.inCall.set(true);
                callback.rtcCore.peerId = message.fromId;
                // startP2P is reached only when a P2P listener is set; with none, the call state
                // is still recorded but no connection is started.
                if (callback.rtcCore.p2pListener != null) {
                    callback.rtcCore.startP2P();
                    // 1000 is reported as a created call and 1100 as a joined call, both after
                    // startP2P has been called.
                    if(message.code==1000){
                        callback.rtcCore.p2pListener.onCallCreated(message.fromId);
                    }else{
                        callback.rtcCore.p2pListener.onCallJoined(message.fromId);
                    }
                }
                break;
            case 1001:
                // State is cleared before the listener runs, so it sees no active call.
                SelroBexCore.inCall.set(false);
                callback.rtcCore.p2pConnected.set(false);
                callback.rtcCore.peerId = "";
                if (callback.rtcCore.p2pListener != null) {
                    callback.rtcCore.p2pListener.onCallRefused(message.fromId);
                }
                // Both branches call stopP2P(false), so P2P stops whether or not a session
                // existed; an existing session is stopped and nulled first.
                if (callback.rtcCore.callSession != null) {
                    callback.rtcCore.callSession.stop();
                    callback.rtcCore.callSession = null;
                    callback.rtcCore.stopP2P(false);
                } else {
                    callback.rtcCore.stopP2P(false);
                }
                break;
            case 1002:
                // Same teardown as 1001, differing only in the listener callback: onCallHangup
                // here and onCallBusy for 1003.
                SelroBexCore.inCall.set(false);
                callback.rtcCore.p2pConnected.set(false);
                callback.rtcCore.peerId = "";
                if (callback.rtcCore.p2pListener != null) {
                    callback.rtcCore.p2pListener.onCallHangup(message.fromId);
                }
                if (callback.rtcCore.callSession != null) {
                    callback.rtcCore.callSession.stop();
                    callback.rtcCore.callSession = null;
                    callback.rtcCore.stopP2P(false);
                } else {
                    callback.rtcCore.stopP2P(false);
                }
                break;
            case 1003:
                SelroBexCore.inCall.set(false);
                callback.rtcCore.p2pConnected.set(false);
                callback.rtcCore.peerId = "";
                if (callback.rtcCore.p2pListener != null) {
                    callback.rtcCore.p2pListener.onCallBusy(message.fromId);
                }
                if (callback.rtcCore.callSession != null) {
                    callback.rtcCore.callSession.stop();
                    callback.rtcCore.callSession = null;
                    callback.rtcCore.stopP2P(false);
                } else {
                    callback.rtcCore.stopP2P(false);
                }
                break;
            case 1004:
                // Unlike 1000, an invitation does not call startP2P.
                SelroBexCore.inCall.set(true);
                callback.rtcCore.peerId = message.fromId;
                if (callback.rtcCore.p2pListener != null) {
                    callback.rtcCore.p2pListener.onCallInviting(message.fromId);
                }
                break;
        }
    }
}
