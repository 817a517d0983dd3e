// Stand-in for the IM SDK's message service (a chat service not rebuilt here): keeps the custom
// attachment parser that incoming messages are read with. It has no anti-spam word list, so every
// text passes the local check.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.model.LocalAntiSpamResult;

public class MsgService {
    private volatile MsgAttachmentParser parser;

    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        this.parser = parser;
    }

    @Deprecated
    public LocalAntiSpamResult checkLocalAntiSpam(String content, String replacement) {
        return new LocalAntiSpamResult(0, content);
    }

    /** The stand-in's own use: reads an incoming attachment; null without a parser. */
    public MsgAttachment parseAttachment(String json) {
        MsgAttachmentParser p = parser;
        return p == null ? null : p.parse(json);
    }
}
