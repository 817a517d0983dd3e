/*
 * Runnable that dispatches one incoming message from the socket callback. It first forwards
 * chatroom state codes to every registered chatroom listener. It then runs the VoIP call state
 * machine on the shared SelroBexCore.inCall flag and rtcCore.peerId. A message is acted on fully
 * when no call is active or it comes from the current peer. Call requests from any other peer
 * during a call are answered busy and reported as missed. Ending codes reset the call state and
 * tear down the session before stopping VoIP.
 */
package com.selrobex.starrtcsdk.core;

import com.selrobex.starrtcsdk.core.im.listener.IStarIMChatroomListener;
import com.selrobex.starrtcsdk.core.im.message.XHIMMessage;

class StarSocketChatroomTask implements Runnable {
    final SelroBexCore.StarSocketCallback callback;
    final XHIMMessage message;

    StarSocketChatroomTask(SelroBexCore.StarSocketCallback callback, XHIMMessage message) {
        this.callback = callback;
        this.message = message;
    }

    @Override
    public void run() {
        if (callback.rtcCore.chatroomListeners != null) {
            // The switch sits inside the loop, so each listener receives the same state code;
            // codes outside the listed set reach no listener.
            for (int i = 0; i < callback.rtcCore.chatroomListeners.size(); i++) {
                switch (message.code) {
                    case 2000:
                    case 2002:
                    case 2004:
                    case 2100:
                    case 2102:
                    case 2104:
                    case 2106:
                    case 2200:
                        ((IStarIMChatroomListener) callback.rtcCore.chatroomListeners.get(i)).onChatroomStateChanged(message.fromId, message.code);
                        break;
                    default:
                        break;
                }
            }
        }

        // Messages from a third party while a call is active fall to the else branch below;
        // everything else, including the current peer's own messages, is handled here.
        if (!SelroBexCore.inCall.get() || message.fromId.equals(callback.rtcCore.peerId)) {
            switch (message.code) {
                case 1000:
                case 1100:
                    if (SelroBexCore.inCall.get()) {
                        if (!message.fromId.equals(callback.rtcCore.peerId)) {
                            callback.rtcCore.replyBusy(message.fromId);
                            if (callback.rtcCore.voipListener != null) {
                                callback.rtcCore.voipListener.onMiss(message);
                            }
                        }
                    } else {
                        // When interceptCall returns false, the flag and peer are set before the
                        // worker thread starts, so a second caller arriving meanwhile is routed to
                        // the else branch and answered busy.
                        boolean success = callback.interceptCall(message);

                        if (!success) {
                            SelroBexCore.inCall.set(true);
                            callback.rtcCore.peerId = message.fromId;
                            new Thread(new OnSignalTextRecvedRunnable(this)).start();
                        }
                    }
                    // Runs for both 1000 and 1100 whatever the branch above did.
                    callback.notifyVoipMessage(message);
                    break;
                case 1001:
                    // Codes 1001, 1002 and 1003 share one teardown: state is cleared before the
                    // listener is called, so the listener sees no active call, then any call
                    // session is stopped and dropped before stopVoip runs.
                    SelroBexCore.inCall.set(false);
                    callback.rtcCore.p2pConnected.set(false);
                    callback.rtcCore.peerId = "";
                    if (callback.rtcCore.voipListener != null) {
                        callback.rtcCore.voipListener.onRefused(message);
                    }
                    if (callback.rtcCore.callSession != null) {
                        callback.rtcCore.callSession.stop();
                        callback.rtcCore.callSession = null;
                    }
                    callback.rtcCore.stopVoip(false);
                    break;
                case 1002:
                    SelroBexCore.inCall.set(false);
                    callback.rtcCore.p2pConnected.set(false);
                    callback.rtcCore.peerId = "";
                    if (callback.rtcCore.voipListener != null) {
                        callback.rtcCore.voipListener.onHangup(message);
                    }
                    if (callback.rtcCore.callSession != null) {
                        callback.rtcCore.callSession.stop();
                        callback.rtcCore.callSession = null;
                    }
                    callback.rtcCore.stopVoip(false);
                    break;
                case 1003:
                    SelroBexCore.inCall.set(false);
                    callback.rtcCore.p2pConnected.set(false);
                    callback.rtcCore.peerId = "";
                    if (callback.rtcCore.voipListener != null) {
                        callback.rtcCore.voipListener.onBusy(message);
                    }
                    if (callback.rtcCore.callSession != null) {
                        callback.rtcCore.callSession.stop();
                        callback.rtcCore.callSession = null;
                    }
                    callback.rtcCore.stopVoip(false);
                    break;
                case 1004:
                    // Code 1004 marks a call active with the sender as peer, without starting the
                    // worker thread.
                    SelroBexCore.inCall.set(true);
                    callback.rtcCore.peerId = message.fromId;
                    if (callback.rtcCore.voipListener != null) {
                        callback.rtcCore.voipListener.onInviting(message);
                    }
                    break;
            }
        } else {
            // already in a call with another peer
            if (SelroBexCore.inCall.get()) {
                switch (message.code) {
                    case 1000:
                    case 1100:
                        callback.rtcCore.replyBusy(message.fromId);
                        if (callback.rtcCore.voipListener != null) {
                            callback.rtcCore.voipListener.onMiss(message);
                        }
                        break;
                }
            }
        }
    }
}
