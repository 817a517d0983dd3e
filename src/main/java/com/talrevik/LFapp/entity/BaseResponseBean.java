package com.talrevik.LFapp.entity;

/**
 * The REST service's reply wrapper: a status (200 on success) and the data.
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
