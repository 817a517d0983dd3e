package com.talrevik.LFapp;

import org.robolectric.shadows.ShadowLooper;

/** Runs what the main looper has queued now (fragment transactions, posted messages). */
class ShadowIdle {
    static void run() {
        // Runs only what is due now. Delayed messages wait until looper time is moved on.
        ShadowLooper.idleMainLooper();
    }
}
