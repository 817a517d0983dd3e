package com.selrobex.starrtcsdk.core.pusher;

/**
 * Marks a manager that chooses what a pusher sends.
 */
public interface IVideoSrcChooser {
}
