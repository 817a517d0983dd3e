// Stand-in for the IM SDK's message attachment (the chat service is not rebuilt here).
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
    String toJson(boolean send);
}
