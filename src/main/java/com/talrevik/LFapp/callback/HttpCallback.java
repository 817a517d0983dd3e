/*
 * Callbacks receiving a response string on success or an IOException on failure.
 */
package com.talrevik.LFapp.callback;

import java.io.IOException;

/**
 * HttpClient请求的回调处理
 */
public interface HttpCallback {
    void onSuccess(String response);

    void onFailure(IOException e);
}
