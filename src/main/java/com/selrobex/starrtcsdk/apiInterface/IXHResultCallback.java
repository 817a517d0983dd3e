package com.selrobex.starrtcsdk.apiInterface;

/**
 * Result of one request; exactly one of the two methods is called for it.
 */
public interface IXHResultCallback {
    /**
     * The data's type varies by request; a chatroom list query passes a String[].
     */
    void success(Object data);

    void failed(String errMsg);
}
