// Stand-in for the IM SDK's robot message attachment (the chat service is not rebuilt here; no
// robot answers in it, so nothing is ever sent by one).
package com.netease.nimlib.sdk.robot.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public class RobotAttachment implements MsgAttachment {
    public boolean isRobotSend() {
        return false;
    }

    @Override
    public String toJson(boolean send) {
        return "{}";
    }
}
