// Stand-in for the call SDK's media core: no real media or network. It keeps the call state the
// SDK's own code reads, keeps what it would send to the call server in sentMessages, and reports
// what a core would. Messages and events from the server are handed to its StarSocketCallback,
// which dispatches them through the SDK's own tasks on the main thread.
package com.selrobex.starrtcsdk.core;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;

import com.selrobex.starrtcsdk.api.XHConstants;
import com.selrobex.starrtcsdk.apiInterface.IXHResultCallback;
import com.selrobex.starrtcsdk.core.camera.StarCameraManager;
import com.selrobex.starrtcsdk.core.im.listener.IStarConnectionListener;
import com.selrobex.starrtcsdk.core.im.listener.IStarEchoTestListener;
import com.selrobex.starrtcsdk.core.im.listener.IStarGroupListener;
import com.selrobex.starrtcsdk.core.im.listener.IStarMessageListener;
import com.selrobex.starrtcsdk.core.im.listener.IStarP2PListener;
import com.selrobex.starrtcsdk.core.im.listener.IStarUserStatusListener;
import com.selrobex.starrtcsdk.core.im.listener.IStarVoipListener;
import com.selrobex.starrtcsdk.core.im.listener.IStarVoipP2PListener;
import com.selrobex.starrtcsdk.core.im.message.StarIMMessageBuilder;
import com.selrobex.starrtcsdk.core.im.message.XHIMMessage;
import com.selrobex.starrtcsdk.core.player.StarPlayer;
import com.selrobex.starrtcsdk.core.player.gl_video.MediaGLSurfaceView;
import com.selrobex.starrtcsdk.core.pusher.StarVideoPusher;
import com.selrobex.starrtcsdk.socket.StarScheduleInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class SelroBexCore {
    private static SelroBexCore instance;

    public static int bigVideoW = 480;
    public static int bigVideoH = 640;
    public static int defaultCameraIndex = 0;
    /** The pusher's crop setting; with no media here it has no values. */
    public static Object cropTypeEnum;
    static final AtomicBoolean inCall = new AtomicBoolean(false);
    static final AtomicBoolean voipCalling = new AtomicBoolean(false);

    final String tag = "SelroBexCore";
    final String logTag = tag;
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    final StarSocketCallback socketCallback = new StarSocketCallback(this);
    /** The JSON of every message this core would have sent, in order. */
    final List<String> sentMessages = new CopyOnWriteArrayList<>();

    String userId = "";
    boolean isOnline;
    XHConstants.XHRtcMediaTypeEnum rtcMediaType = XHConstants.XHRtcMediaTypeEnum.STAR_RTC_MEDIA_TYPE_VIDEO_AND_AUDIO;

    // one-to-one call through the server
    String voipTargetId = "";
    String peerId = "";
    final AtomicBoolean voipActive = new AtomicBoolean(false);
    StarVideoPusher videoPusher;
    StarScheduleInfo voipScheduleInfo;
    CallSession callSession;
    StarPlayer nativePlayerVideoLocalBig;
    StarPlayer nativePlayerVideoLocalSmall;
    StarPlayer voipRemotePlayer;
    final NativeInterface nativeInterface = new NativeInterface();
    final RenderManager renderManager = new RenderManager();

    // direct (P2P) call
    String targetId = "";
    final AtomicBoolean p2pConnected = new AtomicBoolean(false);
    /** Milliseconds a P2P call may take to connect before P2PTimeoutTask hangs it up. */
    long p2pTimeout = 10000;
    Timer p2pTimer;

    // live
    boolean isLivePushing;
    byte[] liveUpIdSlots = new byte[]{1, 1, 1, 1, 1, 1, 1};
    final List liveUserInfoList = new ArrayList();

    // listeners and pending request callbacks
    IStarUserStatusListener userStatusListener;
    IStarVoipListener voipListener;
    IStarP2PListener p2pListener;
    IStarVoipP2PListener voipP2PListener;
    IStarConnectionListener connectionListener;
    IStarMessageListener messageListener;
    IStarGroupListener groupListener;
    IStarEchoTestListener echoTestListener;
    Object meetingListener;
    Object interactiveLiveListener;
    final List chatroomListeners = new ArrayList();
    final List liveListeners = new ArrayList();
    IXHResultCallback getAliveUserNumCallback;
    IXHResultCallback getAliveUserListCallback;
    IXHResultCallback queryChatroomListCallback;
    IXHResultCallback saveChatroomToListCallback;
    IXHResultCallback deleteChatroomFromListCallback;

    public static SelroBexCore getInstance() {
        if (instance == null) {
            instance = new SelroBexCore();
        }
        return instance;
    }

    /** Records a signalling message to the peer as the server would get it. */
    static void sendVoipControlMessage(SelroBexCore core, String targetId, int code, String data) {
        core.sentMessages.add(StarIMMessageBuilder.buildVoipP2PMessage(core.userId, targetId, code, data).toJson());
    }

    /** Every login is accepted: success reaches the user-status listener on the main thread. */
    public void login(String id) {
        userId = id;
        isOnline = true;
        mainHandler.post(() -> {
            if (userStatusListener != null) {
                userStatusListener.onLoginSuccess();
            }
        });
    }

    public void logout() {
        isOnline = false;
        mainHandler.post(() -> {
            if (userStatusListener != null) {
                userStatusListener.onLogout();
            }
        });
    }

    public void setUserStatusListener(IStarUserStatusListener listener) {
        userStatusListener = listener;
    }

    public void startPreview(Context context, StarPlayer player) {
        nativePlayerVideoLocalBig = player;
    }

    public void stopPreview() {
        nativePlayerVideoLocalBig = null;
    }

    public void setRtcMediaType(XHConstants.XHRtcMediaTypeEnum type) {
        rtcMediaType = type;
    }

    /** The server takes the request: CALLING_ACK starts the SDK's ringing task. */
    public void startVoipCall(String target, StarVideoPusher pusher) {
        voipCalling.set(true);
        startSession(target, pusher);
        socketCallback.onEvent("STAR_EVENT_VOIP_CALLING_ACK", null);
    }

    public void startVoipAudioCall(String target, StarVideoPusher pusher) {
        startVoipCall(target, pusher);
    }

    /** Tells the caller this side joined (1004), and the server's RESPONSE_OK comes back. */
    public void acceptVoipCall(String target, StarVideoPusher pusher) {
        startSession(target, pusher);
        sendVoipControlMessage(this, target, 1004, null);
        socketCallback.onEvent("STAR_EVENT_VOIP_RESPONSE_OK", null);
    }

    private void startSession(String target, StarVideoPusher pusher) {
        voipTargetId = target;
        peerId = target;
        inCall.set(true);
        voipActive.set(true);
        videoPusher = pusher;
        callSession = new CallSession();
    }

    public void refuseVoipCall(String target) {
        sendVoipControlMessage(this, target, 1001, null);
        inCall.set(false);
        peerId = "";
    }

    public void hangupVoipCall(String target) {
        voipTargetId = target;
        stopVoip(true);
    }

    /** Ends the call's media; the server answers with STOP_OK. */
    void stopVoip(boolean hangupPeer) {
        if (hangupPeer) {
            sendVoipControlMessage(this, voipTargetId, 1002, null);
        }
        inCall.set(false);
        peerId = "";
        if (callSession != null) {
            callSession.stop();
            callSession = null;
        }
        socketCallback.onEvent("STAR_EVENT_VOIP_STOP_OK", null);
    }

    void replyBusy(String from) {
        sendVoipControlMessage(this, from, 1003, null);
    }

    public void setupVoipView(StarPlayer local, StarPlayer remote) {
        nativePlayerVideoLocalSmall = local;
        voipRemotePlayer = remote;
        mainHandler.post(() -> {
            if (voipListener != null) {
                voipListener.onSetupViewResult(true);
            }
        });
    }

    public void switchVoipCamera() {
        StarCameraManager.getInstance().switchCamera();
    }

    public void switchVoipCameraTo(int cameraIndex) {
        StarCameraManager.getInstance().switchCamera(cameraIndex);
    }

    public void setVoipListener(IStarVoipListener listener) {
        voipListener = listener;
    }

    public void setVoipActive(boolean active) {
        voipActive.set(active);
    }

    /** There is no media to mute. */
    public void setDynamicAudioEnable(int enable) {
    }

    public void setDynamicVideoEnable(int enable) {
    }

    /** P2PTimeoutTask hangs the call up unless the connection is made (handleP2PConnectOk) first. */
    void startP2P() {
        targetId = peerId;
        callSession = new CallSession();
        p2pTimer = new Timer();
        p2pTimer.schedule(new P2PTimeoutTask(this), p2pTimeout);
    }

    void stopP2P(boolean hangupPeer) {
        if (hangupPeer) {
            sendVoipControlMessage(this, targetId, 1002, null);
        }
        cancelP2PTimer();
        if (callSession != null) {
            callSession.stop();
            callSession = null;
        }
        inCall.set(false);
        p2pConnected.set(false);
        peerId = "";
        targetId = "";
    }

    void cancelP2PTimer() {
        if (p2pTimer != null) {
            p2pTimer.cancel();
            p2pTimer = null;
        }
    }

    void sendVoipP2PMessage(String message, int length) {
        sentMessages.add(message);
    }

    /** There is no renderer to attach a player to. */
    void addBigPlayer(int index, StarPlayer player) {
    }

    void addSmallPlayer(int index, StarPlayer player) {
    }

    /** The local stream is upload slot 0. */
    int getLocalUpId() {
        return 0;
    }

    /**
     * Where the call server's messages and events arrive; each is run on the main thread by the
     * SDK's own task for it.
     */
    static class StarSocketCallback {
        final SelroBexCore rtcCore;
        Timer callingTimer;
        TimerTask callingTimerTask;

        StarSocketCallback(SelroBexCore rtcCore) {
            this.rtcCore = rtcCore;
        }

        /** A message on the IM channel: chatroom states and call signalling. */
        void onMessage(XHIMMessage message) {
            rtcCore.mainHandler.post(new StarSocketChatroomTask(this, message));
        }

        /** A message on the P2P signalling channel. */
        void onP2PMessage(XHIMMessage message) {
            rtcCore.mainHandler.post(new StarSocketSignalTask(this, message));
        }

        /** A named server event with its payload. */
        void onEvent(String event, Object data) {
            rtcCore.mainHandler.post(new StarSocketEventTask(this, event, data));
        }

        void cancelCallingTimer() {
            if (callingTimer != null) {
                callingTimer.cancel();
                callingTimer = null;
            }
            callingTimerTask = null;
        }

        void handleP2PConnectOk() {
            rtcCore.p2pConnected.set(true);
            rtcCore.cancelP2PTimer();
        }

        /** Nothing here takes an incoming call over. */
        boolean interceptCall(XHIMMessage message) {
            return false;
        }

        void notifyVoipMessage(XHIMMessage message) {
            if (rtcCore.voipListener == null) {
                return;
            }
            if (message.code == 1000) {
                rtcCore.voipListener.onCalling(message);
            } else {
                rtcCore.voipListener.onAudioCalling(message);
            }
        }
    }

    /** The media session of a call; there is no media to stop. */
    static class CallSession {
        void stop() {
        }
    }

    /** The codec; there is nothing to encode. */
    static class NativeInterface {
        void startCodec() {
        }

        void interface_stopCodec(int type) {
        }
    }

    /** The renderer; there is nothing to draw. */
    static class RenderManager {
        void setGlSurface(int playerIndex, MediaGLSurfaceView view) {
        }

        void changeGlSurface(int playerIndex, MediaGLSurfaceView view) {
        }

        void changeTextureSurface(int playerIndex, SurfaceTexture texture) {
        }
    }
}
