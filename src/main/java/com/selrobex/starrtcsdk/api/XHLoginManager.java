/*
 * Wraps the core's login and session events behind a lazily created singleton. Each login variant
 * stores the caller's result callback and passes an id to the core. The status listener that
 * addListener installs on the core later sends the login outcome to that stored callback. Being
 * kicked, logout, reconnecting and disconnection go to the app's login manager listener instead.
 * The outcome reaches the callback only through that bridge, so addListener should come before a
 * login.
 */
package com.selrobex.starrtcsdk.api;

import com.selrobex.starrtcsdk.KeepMe;
import com.selrobex.starrtcsdk.apiInterface.IXHLoginManager;
import com.selrobex.starrtcsdk.apiInterface.IXHLoginManagerListener;
import com.selrobex.starrtcsdk.apiInterface.IXHResultCallback;
import com.selrobex.starrtcsdk.core.SelroBexCore;

@KeepMe
public class XHLoginManager implements IXHLoginManager {

    private IXHLoginManagerListener loginManagerListener;

    /**
     * Holds the callback of the latest login request. Each new login overwrites it, and it is
     * never cleared after success or failure, so a later success event from the core reaches the
     * last stored callback again.
     */
    IXHResultCallback loginCallback;

    private static XHLoginManager instance = null;


    private XHLoginManager() {

    }


    /**
     * Created on first access; later calls return the same object, so the stored callback and
     * listener are shared by every user of this class.
     */
    public static XHLoginManager getInstance() {
        if (null == instance) {
            instance = new XHLoginManager();
        }

        return instance;
    }

    /**
     * Fetched once when the instance is built and used by every login, logout and listener call.
     */
    private SelroBexCore core = SelroBexCore.getInstance();

    @Override
    public void login(String myId, final IXHResultCallback callback) {
        // With a null callback the login request is not sent at all, rather than sent without a
        // report.
        if(callback!=null){
            this.loginCallback = callback;
            core.login(myId);
        }
    }


    @Override
    public void logout() {

        core.logout();
    }


    @Override
    public void loginFree(final IXHResultCallback callback) {
        if (callback != null) {
            this.loginCallback = callback;
            // Same flow as login, with a fixed key string passed in place of a user id.
            core.login("AUTHKEY-FREE");
        }
    }


    @Override
    public void loginPublic(final IXHResultCallback callback) {
        if (callback != null) {
            this.loginCallback = callback;
            core.login("AUTHKEY-PUBLIC");
        }

    }


    @Override
    public void addListener(final IXHLoginManagerListener loginManagerListener) {
        this.loginManagerListener = loginManagerListener;
        // Each call replaces the core's status listener with a new bridge. The bridge reads
        // loginCallback and loginManagerListener when an event arrives, so later changes to either
        // field still take effect.
        core.setUserStatusListener(new com.selrobex.starrtcsdk.core.im.listener.IStarUserStatusListener() {
            @Override
            public void onLoginSuccess() {
                if(loginCallback!=null){
                    loginCallback.success(null);
                }
            }

            @Override
            public void onLoginFailed(String errorMsg) {
                if(loginCallback!=null){
                    // A null error message becomes a generic text, so failed never receives null.
                    if(errorMsg==null){
                        errorMsg = "login error";
                    }
                    loginCallback.failed(errorMsg);
                }
            }

            @Override
            public void onKickedByOtherDevice() {
                if(loginManagerListener!=null) {
                    loginManagerListener.onKickedByOtherDeviceLogin();
                }
            }

            @Override
            public void onLogout() {
                if(loginManagerListener!=null){
                    loginManagerListener.onLogout();
                }
            }

            @Override
            public void onReconnecting() {
                if(loginManagerListener!=null){
                    // Reconnecting and disconnected events both become connection-state changes,
                    // each with its matching enum value.
                    loginManagerListener.onConnectionStateChanged(XHConstants.XHSDKConnectionState.SDKConnectionStateReconnect);

                }
            }

            @Override
            public void onDisconnected() {
                if(loginManagerListener!=null){
                    loginManagerListener.onConnectionStateChanged(XHConstants.XHSDKConnectionState.SDKConnectionStateDisconnect);
                }
            }
        });
    }
}
