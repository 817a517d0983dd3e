/*
 * Checks the P2P call timeout. An incoming P2P call that never connects is hung up with a 1002 to
 * the caller and reported as an error. One that connects runs on until the peer hangs up.
 */
package com.selrobex.starrtcsdk.core;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class P2PTimeoutTest extends CallTestSupport {

    @Before
    public void listen() {
        core.p2pListener = events;
        core.voipP2PListener = events;
        // A 100 ms timeout keeps the tests short and well within await's 5 s limit.
        core.p2pTimeout = 100;
    }

    @Test
    public void aCallThatNeverConnectsIsHungUp() throws Exception {
        core.socketCallback.onP2PMessage(msg(1000, "frank"));
        idle();
        // Waits until both callCreated and the timeout's error have been recorded.
        await(() -> events.list.size() == 2);
        assertEquals(Arrays.asList("callCreated:frank", "callError:p2p connection timeout"), events.list);
        assertEquals(Arrays.asList("1002>frank"), sent());
        assertFalse(SelroBexCore.inCall.get());
    }

    @Test
    public void aConnectedCallIsNotTimedOut() throws Exception {
        core.socketCallback.onP2PMessage(msg(1000, "gina"));
        core.socketCallback.onEvent("STAR_EVENT_VOIP_P2P_CONNECT_OK", null);
        idle();
        // Three times the timeout, so a timer left running would have fired before the hang-up
        // arrives.
        Thread.sleep(300);
        core.socketCallback.onP2PMessage(msg(1002, "gina"));
        idle();
        assertEquals(Arrays.asList("callCreated:gina", "p2pConnected", "callHangup:gina"), events.list);
        // Nothing is sent: the peer ended the call, and no timeout hang-up went out.
        assertEquals(0, core.sentMessages.size());
    }
}
