/*
 * Declares login under an id, loginFree and loginPublic, each answered through an
 * IXHResultCallback, plus logout and listener registration.
 */
package com.selrobex.starrtcsdk.apiInterface;

public interface IXHLoginManager {
    void login(String myId, IXHResultCallback callback);

    void logout();

    void loginFree(IXHResultCallback callback);

    void loginPublic(IXHResultCallback callback);

    void addListener(IXHLoginManagerListener loginManagerListener);
}
