/*
 * Checks that a login result reaches the callback passed to login, that a logout reaches the
 * registered listener, and that a failure with no reason still carries a message.
 */
package com.selrobex.starrtcsdk.core;

import com.selrobex.starrtcsdk.api.XHLoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends CallTestSupport {
    private final XHLoginManager login = XHLoginManager.getInstance();

    @Test
    public void loginReachesTheCallbackAndLogoutTheListener() {
        login.addListener(events);
        login.login("alice", events.result("login"));
        idle();
        login.logout();
        idle();
        // Order matters: the login callback's success is recorded before the logout event.
        assertEquals(Arrays.asList("login:success", "logout"), events.list);
    }

    @Test
    public void aFailureWithoutMessageStillGivesOne() {
        login.addListener(events);
        login.login("alice", events.result("login"));
        // Calls the core's status listener directly with a null reason; the manager must still
        // report "login error".
        core.userStatusListener.onLoginFailed(null);
        assertEquals(Collections.singletonList("login:failed:login error"), events.list);
    }
}
