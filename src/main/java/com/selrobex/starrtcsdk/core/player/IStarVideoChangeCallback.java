package com.selrobex.starrtcsdk.core.player;

/**
 * Told when a player's video surface changes.
 */
public interface IStarVideoChangeCallback {
    /**
     * No details are passed, only the fact that the surface changed.
     */
    void onChanged();
}
