package com.selrobex.starrtcsdk.core.im.listener;

/**
 * Events of a direct (P2P) call, each naming the peer or the error.
 */
public interface IStarP2PListener {
    void onCallCreated(String fromId);

    void onCallJoined(String fromId);

    void onCallRefused(String fromId);

    void onCallHangup(String fromId);

    void onCallBusy(String fromId);

    void onCallInviting(String fromId);

    void onCallError(String errMsg);

    /**
     * Readiness comes as one flag; there is no separate failure callback.
     */
    void onPlayerReady(boolean ready);
}
