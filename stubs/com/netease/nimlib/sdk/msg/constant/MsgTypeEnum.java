// Stand-in for the IM SDK's message types (the chat service is not rebuilt here).
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    text, robot, custom
}
