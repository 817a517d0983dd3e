/*
 * Codes written under "type" in packed attachment JSON; 1 marks service attachments.
 */
package com.talrevik.LFapp.im;

public interface CustomAttachmentType {
    // 自定义消息类型
    int Service = 1;
}
