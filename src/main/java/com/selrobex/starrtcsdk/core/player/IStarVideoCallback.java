package com.selrobex.starrtcsdk.core.player;

/**
 * Told once a player's video surface is made, or that it could not be.
 */
public interface IStarVideoCallback {
    void onCreated();

    /**
     * code is an int failure reason, not a StarErrorCode string.
     */
    void onError(int code);
}
