package com.talrevik.LFapp.util.netutil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Result of an HttpUtil request, called on OkHttp's worker thread.
 */
public interface CallBack {
    /**
     * Called for any HTTP status, errors included; check response.isSuccessful().
     */
    void callOnSuccess(Call call, Response response);

    void callOnFailure(Call call, IOException e);
}
