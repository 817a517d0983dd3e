package com.selrobex.starrtcsdk.core;

import com.selrobex.starrtcsdk.api.XHLoginManager;
import com.selrobex.starrtcsdk.api.XHVoipManager;
import com.selrobex.starrtcsdk.core.pusher.IXHRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's example: alice logs in and calls bob against the core stand-in, and the SDK's
 * reports are printed. Bob's side is handed to the core's socket callback as the call server would
 * deliver it. Run with: mvn -q test -Dtest=CallDemo
 */
@RunWith(RobolectricTestRunner.class)
public class CallDemo extends CallTestSupport {

    @Test
    public void run() throws Exception {
        XHLoginManager login = XHLoginManager.getInstance();
        login.addListener(events);
        // Each result callback records "login:success" or "login:failed:…" into events.list.
        login.login("alice", events.result("login"));
        // idle() runs the queued main-looper tasks, so the login result lands before the call
        // starts.
        idle();

        XHVoipManager voip = XHVoipManager.getInstance();
        voip.setRecorder(new IXHRecorder() {
        });
        voip.addListener(events);
        voip.call(RuntimeEnvironment.getApplication(), "bob", events.result("call"));
        idle();
        await(() -> !core.sentMessages.isEmpty()); // the ringing task has sent bob the call (1000)
        // Order matters: bob joins, then the calling-OK event arrives, then bob hangs up, as the
        // server would deliver them.
        core.socketCallback.onMessage(msg(1004, "bob")); // bob has joined
        core.socketCallback.onEvent("STAR_EVENT_VOIP_CALLING_OK", null);
        core.socketCallback.onMessage(msg(1002, "bob")); // bob hangs up
        idle();

        // Nothing is asserted beyond the await; the demo only prints what happened.
        for (String event : events.list) {
            System.out.println("event " + event);
        }
        for (String message : core.sentMessages) {
            System.out.println("sent  " + message);
        }
    }
}
