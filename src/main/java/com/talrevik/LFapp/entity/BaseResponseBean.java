package com.talrevik.LFapp.entity;

/**
 * The REST service's common reply: a status (200 or 203 when it went well), a message and the data.
 */
public class BaseResponseBean<T> {
    /**
     * Numeric, unlike ResponseBean's string status; both 200 and 203 count as a good reply.
     */
    private int status;
    private String message;
    private T data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
