/*
 * Converts between attachment JSON shaped {"type":n,"data":{...}} and CustomAttachment objects.
 * parse picks the subclass by type and hands the data object to its fromJson. packData builds the
 * same envelope, which CustomAttachment.toJson uses when a message goes out.
 */
package com.talrevik.LFapp.im;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.talrevik.LFapp.im.session.ServiceAttachment;

public class CustomAttachParser implements MsgAttachmentParser {

    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";

    @Override
    public MsgAttachment parse(String json) {
        CustomAttachment attachment = null;
        try {
            JSONObject object = JSON.parseObject(json);
			// If "type" is absent, unboxing the null Integer throws. The catch below prints it,
			// and parse returns null.
			int type = object.getInteger(KEY_TYPE);
            JSONObject data = object.getJSONObject(KEY_DATA);
            // Only type 1 (Service) is known. Any other type leaves attachment null, and null is
            // returned.
            switch (type) {
                case CustomAttachmentType.Service:
                    attachment = new ServiceAttachment();
                    break;
            }

            if (attachment != null) {
                attachment.fromJson(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return attachment;
    }

    public static String packData(int type, JSONObject data) {
        JSONObject object = new JSONObject();
        object.put(KEY_TYPE, type);
        // Null data leaves the key out, so type 1 with no data packs to {"type":1}.
        if (data != null) {
            object.put(KEY_DATA, data);
        }

        return object.toJSONString();
    }
}
