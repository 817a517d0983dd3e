package com.selrobex.starrtcsdk.core.im.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One signalling or chat message: who sent it, to whom, its code and its text.
 */
public class XHIMMessage {
    public String fromId;
    public String targetId;
    public int code;
    public String contentData;

    /**
     * The message as sent on the wire; a null field is left out.
     */
    public String toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("fromId", fromId);
            obj.put("targetId", targetId);
            // code is a primitive, so it is always written, as 0 when unset.
            obj.put("code", code);
            obj.put("contentData", contentData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }
}
