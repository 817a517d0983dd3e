// Stand-in for the IM SDK's message directions (the chat service is not rebuilt here).
package com.netease.nimlib.sdk.msg.constant;

public enum MsgDirectionEnum {
    Out, In
}
