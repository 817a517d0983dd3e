/*
 * Base for the SDK's Robolectric tests, holding the process-wide core and an Events recorder that
 * writes every report of the four listener interfaces as a string. Before each test, the core's
 * call flag, peer and outbox are reset. Tests then feed the core's callbacks with msg(...) and run
 * queued main-thread work with idle(). They poll for work done on other threads with await(...),
 * then compare sent() and events.list with expected strings.
 */
package com.selrobex.starrtcsdk.core;

import android.app.Application;

import com.selrobex.starrtcsdk.api.XHConstants;
import com.selrobex.starrtcsdk.apiInterface.IXHLoginManagerListener;
import com.selrobex.starrtcsdk.apiInterface.IXHResultCallback;
import com.selrobex.starrtcsdk.apiInterface.IXHVoipManagerListener;
import com.selrobex.starrtcsdk.core.im.listener.IStarP2PListener;
import com.selrobex.starrtcsdk.core.im.listener.IStarVoipP2PListener;
import com.selrobex.starrtcsdk.core.im.message.XHIMMessage;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/**
 * The core stand-in and a recorder of what the SDK reports. The core is one per process, so each
 * test starts from no call and an empty outbox. The SDK needs none of the app, so neither does the
 * test's Application.
 */
@Config(application = Application.class)
abstract class CallTestSupport {
    /**
     * The same object in every test of the process, hence the reset in noCall.
     */
    final SelroBexCore core = SelroBexCore.getInstance();
    /**
     * A fresh recorder for each test, because JUnit creates a new instance for each test method.
     */
    final Events events = new Events();

    @Before
    public void noCall() {
        // inCall is static on SelroBexCore, so it would carry over from an earlier test unless
        // cleared here.
        SelroBexCore.inCall.set(false);
        core.peerId = "";
        // Cleared so that sent() and the size checks see only this test's messages.
        core.sentMessages.clear();
    }

    /** A message from the call server, as the socket decoded it. */
    static XHIMMessage msg(int code, String fromId) {
        // Only code and fromId are set, which is all the tests pass in.
        XHIMMessage m = new XHIMMessage();
        m.code = code;
        m.fromId = fromId;
        return m;
    }

    /** What the core sent so far, each as "code>target". */
    List<String> sent() throws JSONException {
        // Each JSON message becomes "code>targetId": {"code":1000,"targetId":"bob"} gives
        // "1000>bob". A message lacking either key throws JSONException.
        List<String> out = new ArrayList<>();
        for (String json : core.sentMessages) {
            JSONObject obj = new JSONObject(json);
            out.add(obj.getInt("code") + ">" + obj.getString("targetId"));
        }
        return out;
    }

    static void idle() {
        // Runs the tasks already queued on the main looper; work that another thread has not yet
        // posted is missed, hence await.
        ShadowLooper.idleMainLooper();
    }

    /** Waits up to 5 s for work on other threads, running the main thread's tasks meanwhile. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // 100 rounds of 50 ms make the 5 s limit; the condition is checked before each sleep, so a
        // condition that is already true returns at once.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        // Fails the test if the condition is still false after the last round; the condition is
        // evaluated once more for this.
        assertTrue(done.getAsBoolean());
    }

    /** Records each report as "event:argument", from any thread. */
    static class Events implements IXHLoginManagerListener, IXHVoipManagerListener, IStarP2PListener, IStarVoipP2PListener {
        /**
         * Copy-on-write, so listeners called on other threads can append while the test reads or
         * iterates the list.
         */
        final List<String> list = new CopyOnWriteArrayList<>();

        /**
         * Tags a request's outcome with its name: result("login") failing with "login error"
         * records "login:failed:login error".
         */
        IXHResultCallback result(final String request) {
            return new IXHResultCallback() {
                @Override
                public void success(Object data) {
                    list.add(request + ":success");
                }

                @Override
                public void failed(String errMsg) {
                    list.add(request + ":failed:" + errMsg);
                }
            };
        }

        /**
         * Each listener method appends one entry named after its event, with the argument after a
         * colon when there is one.
         */
        @Override public void onKickedByOtherDeviceLogin() { list.add("kicked"); }
        @Override public void onLogout() { list.add("logout"); }
        @Override public void onConnectionStateChanged(XHConstants.XHSDKConnectionState state) { list.add("state:" + state); }
        @Override public void onCalling(String fromID) { list.add("calling:" + fromID); }
        @Override public void onAudioCalling(String fromID) { list.add("audioCalling:" + fromID); }
        @Override public void onRefused(String fromID) { list.add("refused:" + fromID); }
        @Override public void onHangup(String fromID) { list.add("hangup:" + fromID); }
        @Override public void onBusy(String fromID) { list.add("busy:" + fromID); }
        @Override public void onMiss(String fromID) { list.add("miss:" + fromID); }
        @Override public void onConnected(String fromID) { list.add("connected:" + fromID); }
        @Override public void onError(String errorCode) { list.add("error:" + errorCode); }
        @Override public void onTransStateChanged(int state) { list.add("trans:" + state); }
        /**
         * Records only the length, so the data's content is never compared.
         */
        @Override public void onReceiveRealtimeData(byte[] data) { list.add("data:" + data.length); }
        @Override public void onCallCreated(String fromId) { list.add("callCreated:" + fromId); }
        @Override public void onCallJoined(String fromId) { list.add("callJoined:" + fromId); }
        @Override public void onCallRefused(String fromId) { list.add("callRefused:" + fromId); }
        @Override public void onCallHangup(String fromId) { list.add("callHangup:" + fromId); }
        @Override public void onCallBusy(String fromId) { list.add("callBusy:" + fromId); }
        @Override public void onCallInviting(String fromId) { list.add("callInviting:" + fromId); }
        @Override public void onCallError(String errMsg) { list.add("callError:" + errMsg); }
        @Override public void onPlayerReady(boolean ready) { list.add("playerReady:" + ready); }
        @Override public void onP2PConnectSuccess() { list.add("p2pConnected"); }
        @Override public void onP2PConnectFailed() { list.add("p2pFailed"); }
        @Override public void onP2PConnectError(String errMsg) { list.add("p2pError:" + errMsg); }
    }
}
