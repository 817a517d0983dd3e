/*
 * Timer task that gives up on a pending P2P connection: it sends the peer a VoIP P2P message with
 * code 1002, which the signal task handles as a hangup, stops P2P, then reports a timeout error to
 * the P2P listener if one is set.
 */
package com.selrobex.starrtcsdk.core;

import com.selrobex.starrtcsdk.core.im.message.StarIMMessageBuilder;
import com.selrobex.starrtcsdk.core.utils.StarLog;

import java.util.TimerTask;

class P2PTimeoutTask extends TimerTask {
    final SelroBexCore rtcCore;
    P2PTimeoutTask(SelroBexCore core) {
        rtcCore = core;
    }

    @Override
    public void run() {
        String message = StarIMMessageBuilder.buildVoipP2PMessage(rtcCore.userId, rtcCore.targetId, 1002, null).toJson();
        StarLog.d(rtcCore.logTag, "sendVoipP2PMessage:" + message);
        rtcCore.sendVoipP2PMessage(message,message.length());
        rtcCore.stopP2P(false);
        if (rtcCore.p2pListener != null) {
            rtcCore.p2pListener.onCallError("p2p connection timeout");
        }
    }
}
