package com.selrobex.starrtcsdk.core.im.listener;

/**
 * The logged-in user's status, as the core reports it.
 */
public interface IStarUserStatusListener {
    void onLoginSuccess();

    void onLoginFailed(String errorMsg);

    /**
     * Being kicked is reported apart from logout and disconnection.
     */
    void onKickedByOtherDevice();

    void onLogout();

    void onReconnecting();

    void onDisconnected();
}
