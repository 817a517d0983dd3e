/*
 * Reports login success or failure, going offline and online, fatal errors and duplicate logins.
 */
package com.selrobex.starrtcsdk.core.im.listener;

/**
 * The message server connection's state.
 */
public interface IStarConnectionListener {
    void onLoginSuccess();

    void onLoginFailed(String errMsg);

    void onOffline();

    void onOnline();

    void onFatalError();

    void onDuplicateLogin();
}
