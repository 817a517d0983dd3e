package com.selrobex.starrtcsdk.core.live;

/**
 * Audio settings handed to a pusher; the defaults are the only ones used so far.
 */
public class StarAudioConfig {
}
