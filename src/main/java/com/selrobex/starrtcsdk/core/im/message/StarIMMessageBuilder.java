package com.selrobex.starrtcsdk.core.im.message;

public class StarIMMessageBuilder {

    /**
     * A call signalling message (codes 1000 to 1004, 1100) from one user to another.
     */
    public static XHIMMessage buildVoipP2PMessage(String fromId, String targetId, int code, String contentData) {
        // Fields are copied as given, so a null id or content stays null and toJson leaves it out.
        XHIMMessage message = new XHIMMessage();
        message.fromId = fromId;
        message.targetId = targetId;
        message.code = code;
        message.contentData = contentData;
        return message;
    }
}
