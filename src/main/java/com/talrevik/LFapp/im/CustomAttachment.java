/*
 * Base class for custom message attachments. It keeps the type code fixed by the subclass and
 * leaves the body to the subclass hooks parseData and packData, while CustomAttachParser adds the
 * type/data envelope around it.
 */
package com.talrevik.LFapp.im;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public abstract class CustomAttachment implements MsgAttachment {

    protected int type;

    protected CustomAttachment(int type) {
        this.type = type;
    }

    /**
     * Null data is skipped, so parseData never receives null.
     */
    public void fromJson(JSONObject data) {
        if (data != null) {
            parseData(data);
        }
    }

    @Override
    public String toJson(boolean send) {
        return CustomAttachParser.packData(type, packData());
    }

    public int getType() {
        return type;
    }

    /**
     * ****************************** 派生类实现 **********************************
     */

    protected abstract void parseData(JSONObject data);

    protected abstract JSONObject packData();
}
