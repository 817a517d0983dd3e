package com.talrevik.LFapp.util.netutil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * A CallBack whose two results do nothing until overridden.
 */
public class CallAllBack implements CallBack {
    /**
     * Subclasses override only the result they need.
     */
    @Override
    public void callOnSuccess(Call call, Response response) {
    }

    @Override
    public void callOnFailure(Call call, IOException e) {
    }
}
