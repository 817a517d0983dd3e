/*
 * Drives the VoIP manager through placed, accepted, refused and interrupted calls, checking both
 * the reports recorded and the signalling messages the core sent. Before each test, an empty
 * recorder and the shared Events recorder are attached to the manager singleton. Incoming
 * signalling is simulated by passing msg(code, peer) to the core's socket callback. idle() and
 * await(...) let posted and background work finish before the checks.
 */
package com.selrobex.starrtcsdk.core;

import android.content.Context;

import com.selrobex.starrtcsdk.api.XHVoipManager;
import com.selrobex.starrtcsdk.core.pusher.IXHRecorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * The peer's signalling codes (1000 call, 1001 refused, 1002 hang-up, 1004 joined) and the server's
 * events are handed to the core's socket callback, as the socket would.
 */
@RunWith(RobolectricTestRunner.class)
public class VoipCallTest extends CallTestSupport {
    private final XHVoipManager voip = XHVoipManager.getInstance();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void listen() {
        // An anonymous recorder with no overrides is enough for every call placed or accepted
        // here.
        voip.setRecorder(new IXHRecorder() {
        });
        voip.addListener(events);
    }

    @Test
    public void placedCallRingsConnectsAndHangsUp() throws Exception {
        voip.call(context, "bob", events.result("call"));
        idle();
        // The 1000 to bob is sent by a background task, so the test waits for it before bob joins.
        await(() -> core.sentMessages.size() > 0);
        core.socketCallback.onMessage(msg(1004, "bob"));
        core.socketCallback.onEvent("STAR_EVENT_VOIP_CALLING_OK", null);
        idle();
        // The calling timer is gone once bob has joined and the call is reported connected.
        assertNull(core.socketCallback.callingTimer);
        voip.hangup(events.result("hangup"));
        idle();
        assertEquals(Arrays.asList("connected:bob", "call:success", "hangup:success"), events.list);
        // Only our 1000 and 1002 appear; bob's 1004 came in and is not echoed back.
        assertEquals(Arrays.asList("1000>bob", "1002>bob"), sent());
        assertFalse(core.voipActive.get());
    }

    @Test
    public void recorderResetBeforeTheFirstCallIsUsedByIt() throws Exception {
        // Clears the private singleton by reflection, so getInstance builds a new manager as at
        // first use in a process.
        Field made = XHVoipManager.class.getDeclaredField("instance");
        made.setAccessible(true);
        made.set(null, null);                  // as in a process where no call has been made yet
        XHVoipManager fresh = XHVoipManager.getInstance();
        // The recorder is reset before any call exists; the call and hang-up must still both go
        // out.
        fresh.resetRecorder(new IXHRecorder() {
        });
        fresh.call(context, "bob", events.result("call"));
        await(() -> core.sentMessages.size() > 0);
        // A null callback: hang-up must work without one.
        fresh.hangup(null);
        idle();
        assertEquals(Arrays.asList("1000>bob", "1002>bob"), sent());
    }

    @Test
    public void acceptedCallEndsWhenThePeerHangsUp() throws Exception {
        // carol calls first; accepting sends her 1004, and her 1002 ends the call and clears
        // inCall.
        core.socketCallback.onMessage(msg(1000, "carol"));
        idle();
        voip.accept(context, "carol", events.result("accept"));
        idle();
        core.socketCallback.onMessage(msg(1002, "carol"));
        idle();
        assertEquals(Arrays.asList("calling:carol", "accept:success", "hangup:carol"), events.list);
        // Only the acceptance is sent; the peer's hang-up gets no reply.
        assertEquals(Arrays.asList("1004>carol"), sent());
        assertFalse(SelroBexCore.inCall.get());
    }

    @Test
    public void refusingAnswersTheCallerAndFreesTheLine() throws Exception {
        core.socketCallback.onMessage(msg(1000, "dave"));
        idle();
        voip.refuse(events.result("refuse"));
        // A new call straight after refusing rings as usual, showing the line was freed; the
        // refusal itself sent 1001 to dave.
        core.socketCallback.onMessage(msg(1000, "erin"));
        idle();
        assertEquals(Arrays.asList("calling:dave", "refuse:success", "calling:erin"), events.list);
        assertEquals(Arrays.asList("1001>dave"), sent());
    }

    @Test
    public void thePeerRefusingEndsThePlacedCall() throws Exception {
        voip.call(context, "erin", events.result("call"));
        idle();
        core.socketCallback.onMessage(msg(1001, "erin"));
        idle();
        assertEquals(Arrays.asList("refused:erin"), events.list);
        assertFalse(SelroBexCore.inCall.get());
        assertNull(core.socketCallback.callingTimer);
    }

    @Test
    public void othersGetBusyDuringACallAndCannotEndIt() throws Exception {
        voip.call(context, "bob", events.result("call"));
        idle();
        await(() -> core.sentMessages.size() > 0);
        // During the call with bob, mallory's 1000 is answered with 1003 and reported as a miss.
        // Her 1002 is ignored because she is not the peer; only bob's 1002 ends the call.
        core.socketCallback.onMessage(msg(1000, "mallory"));
        core.socketCallback.onMessage(msg(1002, "mallory"));
        core.socketCallback.onMessage(msg(1002, "bob"));
        idle();
        assertEquals(Arrays.asList("miss:mallory", "hangup:bob"), events.list);
        assertEquals(Arrays.asList("1000>bob", "1003>mallory"), sent());
    }
}
