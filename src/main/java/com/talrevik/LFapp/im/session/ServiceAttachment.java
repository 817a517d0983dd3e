/*
 * A service attachment of type 1 that carries no body. parseData ignores its input and packData
 * returns null, so toJson yields {"type":1}.
 */
package com.talrevik.LFapp.im.session;

import com.alibaba.fastjson.JSONObject;
import com.talrevik.LFapp.im.CustomAttachment;
import com.talrevik.LFapp.im.CustomAttachmentType;

/**
 * 服务类自定义消息，不携带数据
 */
public class ServiceAttachment extends CustomAttachment {
    public ServiceAttachment() {
        super(CustomAttachmentType.Service);
    }

    @Override
    protected void parseData(JSONObject data) {
    }

    @Override
    protected JSONObject packData() {
        return null;
    }


}
