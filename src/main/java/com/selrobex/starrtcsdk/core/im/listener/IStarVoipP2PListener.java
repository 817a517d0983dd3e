package com.selrobex.starrtcsdk.core.im.listener;

/**
 * Outcome of opening the direct (P2P) media connection.
 */
public interface IStarVoipP2PListener {
    void onP2PConnectSuccess();

    /**
     * This failure carries no text; onP2PConnectError carries a reason.
     */
    void onP2PConnectFailed();

    void onP2PConnectError(String errMsg);
}
