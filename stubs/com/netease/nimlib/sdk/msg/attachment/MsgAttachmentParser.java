// Stand-in for the IM SDK's custom attachment parser (the chat service is not rebuilt here).
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachmentParser extends Serializable {
    MsgAttachment parse(String attach);
}
