package com.talrevik.LFapp.entity;

/**
 * The server's plain reply to a change or a feedback: only its status ("200" when done).
 * Also the EventBus event that hands the reply to the screen.
 */
public class ResponseBean {
    /**
     * Kept as text, so compare it with "200", not with the number 200.
     */
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
