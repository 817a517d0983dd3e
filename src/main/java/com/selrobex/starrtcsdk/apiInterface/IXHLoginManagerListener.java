/*
 * Tells the app that another device's login kicked this one out, that it logged out, or that the
 * connection state changed.
 */
package com.selrobex.starrtcsdk.apiInterface;

import com.selrobex.starrtcsdk.api.XHConstants;

public interface IXHLoginManagerListener {
    void onKickedByOtherDeviceLogin();

    void onLogout();

    void onConnectionStateChanged(XHConstants.XHSDKConnectionState state);
}
