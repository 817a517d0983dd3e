package com.selrobex.starrtcsdk.core.pusher;

/**
 * The app's audio and video source for a pusher; a call cannot start without one.
 */
public interface IXHRecorder {
}
