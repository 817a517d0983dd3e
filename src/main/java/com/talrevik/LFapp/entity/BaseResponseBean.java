package com.talrevik.LFapp.entity;

/**
 * The REST service's common reply: a status (200 when it went well) and the data.
 */
public class BaseResponseBean<T> {
    private int status;
    private T data;

    public int getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }
}
