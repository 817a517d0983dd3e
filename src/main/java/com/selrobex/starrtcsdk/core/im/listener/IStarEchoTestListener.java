/*
 * Reports the end of an echo test: whether it succeeded, with a key and a value.
 */
package com.selrobex.starrtcsdk.core.im.listener;

public interface IStarEchoTestListener {
    void onEchoTestFinished(boolean success, String key, String value);
}
