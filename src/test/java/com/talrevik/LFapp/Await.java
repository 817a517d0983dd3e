package com.talrevik.LFapp;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * Waits for a reply that arrives on a worker thread, idling the main looper meanwhile.
 */
public class Await {
    /**
     * Polls every 50 ms for up to 10 s, idling the main looper between polls so that posted
     * callbacks run. A timeout or an interrupt throws AssertionError. A condition that is already
     * true returns at once.
     */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper();
        }
    }
}
