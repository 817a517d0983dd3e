/*
 * Runs one-to-one voice and video calls on top of the core singleton. call, audioCall and accept
 * each build a new StarVideoPusher from the stored recorder and media type, while cancel, hangup
 * and refuse end the call with the current targetID. Pending callbacks wait in callbackMap until
 * the core bridge installed by addListener gets the matching event, completes them and removes
 * them. targetID and mediaTypeEnum are shared state, and the media type returns to video-and-audio
 * whenever a call ends, fails or is refused. setRecorder must come before call, audioCall or
 * accept.
 */
package com.selrobex.starrtcsdk.api;

import android.content.Context;

import com.selrobex.starrtcsdk.KeepMe;
import com.selrobex.starrtcsdk.apiInterface.IXHResultCallback;
import com.selrobex.starrtcsdk.apiInterface.IXHVoipManager;
import com.selrobex.starrtcsdk.apiInterface.IXHVoipManagerListener;
import com.selrobex.starrtcsdk.core.SelroBexCore;
import com.selrobex.starrtcsdk.core.im.listener.IStarVoipListener;
import com.selrobex.starrtcsdk.core.im.message.XHIMMessage;
import com.selrobex.starrtcsdk.core.live.StarAudioConfig;
import com.selrobex.starrtcsdk.core.player.StarPlayer;
import com.selrobex.starrtcsdk.core.pusher.IVideoSrcChooser;
import com.selrobex.starrtcsdk.core.pusher.IXHRecorder;
import com.selrobex.starrtcsdk.core.pusher.StarVideoPusher;
import com.selrobex.starrtcsdk.core.utils.StarLog;

import java.util.HashMap;
import java.util.Map;

@KeepMe
public class XHVoipManager implements IXHVoipManager,IVideoSrcChooser {
    private static String TAG = "IXHVoipManager";

    String targetID;

    private Boolean isCaller = false;

    private Context theContext;

    /**
     * Media type for the next pusher. audioCall forces audio-only, and every end-of-call path sets
     * it back to video-and-audio, so the following call carries both unless setRtcMediaType
     * changes it again.
     */
    XHConstants.XHRtcMediaTypeEnum mediaTypeEnum = XHConstants.XHRtcMediaTypeEnum.STAR_RTC_MEDIA_TYPE_VIDEO_AND_AUDIO;

    private IXHVoipManagerListener voipManagerListener;

    private static XHVoipManager instance = null;

    /**
     * Pusher of the current or last call. Each call, audioCall or accept replaces it, and
     * resetRecorder uses it to swap recorders while a call runs.
     */
    private StarVideoPusher pusher;

    private IXHRecorder recorder;

    SelroBexCore core = SelroBexCore.getInstance();

    // pending result callbacks, keyed by operation ("call", "accept", "hangup", "setupView")
    Map<String, IXHResultCallback> callbackMap = new HashMap<>();

    private XHVoipManager() {

    }


    public static XHVoipManager getInstance() {
        if (null == instance) {
            instance = new XHVoipManager();
        }

        return instance;
    }


    public void setContext(Context context) {
        this.theContext = context;
    }

    @Override
    public void setRtcMediaType(XHConstants.XHRtcMediaTypeEnum rtcMediaType) {
        this.mediaTypeEnum = rtcMediaType;
    }

    @Override
    public XHConstants.XHRtcMediaTypeEnum getRtcMediaType() {
        return this.mediaTypeEnum;
    }


    @Override
    public void audioCall(Context context, String targetId, IXHResultCallback callback) {
        // Without a recorder the request is dropped with only a log line; the callback is neither
        // stored nor invoked.
        if (recorder == null) {
            StarLog.e(TAG, "audioCall error: recorder is null");
            return;
        }
        // Overrides whatever type was set; once this call ends, the reset in the end-of-call paths
        // restores video-and-audio.
        this.mediaTypeEnum = XHConstants.XHRtcMediaTypeEnum.STAR_RTC_MEDIA_TYPE_AUDIO_ONLY;
        isCaller = true;
        this.targetID = targetId;
        if (callback != null) {
            // Replaces any earlier call callback still waiting for onCallingSuccess or
            // onCallingFailed, so that one is never completed.
            callbackMap.put("call", callback);
        }

        // The core and the new pusher get the same media type before the call starts.
        core.setRtcMediaType(mediaTypeEnum);
        this.pusher = new StarVideoPusher(context, new StarAudioConfig(), SelroBexCore.cropTypeEnum, "PUSHER_TYPE_VOIP", mediaTypeEnum);
        pusher.setRecorder(this.recorder);
        core.startVoipAudioCall(this.targetID, pusher);
    }

    @Override
    public void call(Context context, String targetId, final IXHResultCallback callback) {
        if (recorder == null) {
            StarLog.e(TAG, "call error: recorder is null");
            return;
        }
        isCaller = true;
        this.targetID = targetId;
        if (callback != null) {
            callbackMap.put("call", callback);
        }

        core.setRtcMediaType(mediaTypeEnum);

        this.pusher = new StarVideoPusher(context, new StarAudioConfig(), SelroBexCore.cropTypeEnum, "PUSHER_TYPE_VOIP", mediaTypeEnum);
        pusher.setRecorder(this.recorder);
        core.startVoipCall(this.targetID, pusher);
    }

    @Override
    public void cancel(final IXHResultCallback callback) {
        if (callback != null) {
            callbackMap.put("hangup", callback);
        }
        mediaTypeEnum = XHConstants.XHRtcMediaTypeEnum.STAR_RTC_MEDIA_TYPE_VIDEO_AND_AUDIO;
        // The hangup callback is completed later by onStopped, not here. cancel and hangup send
        // the same request and reset the same state.
        core.hangupVoipCall(targetID);
        // Cleared only after the request, so the core still receives the peer id.
        targetID = null;
        isCaller = false;
    }

    @Override
    public void hangup(final IXHResultCallback callback) {
        if (callback != null) {
            callbackMap.put("hangup", callback);
        }
        mediaTypeEnum = XHConstants.XHRtcMediaTypeEnum.STAR_RTC_MEDIA_TYPE_VIDEO_AND_AUDIO;
        core.hangupVoipCall(targetID);
        isCaller = false;
        targetID = null;
    }


    @Override
    public void accept(Context context, String targetId, final IXHResultCallback callback) {
        if (recorder == null) {
            StarLog.e(TAG, "accept error:recorder is null");
            return;
        }
        isCaller = false;
        targetID = targetId;
        if (callback != null) {
            callbackMap.put("accept", callback);
        }

        core.setRtcMediaType(mediaTypeEnum);

        this.pusher = new StarVideoPusher(context, new StarAudioConfig(), SelroBexCore.cropTypeEnum, "PUSHER_TYPE_VOIP", mediaTypeEnum);
        pusher.setRecorder(this.recorder);
        core.acceptVoipCall(targetID, pusher);
    }

    @Override
    public void refuse(final IXHResultCallback callback) {

        // Unlike the other operations, refuse reports success right after handing the refusal to
        // the core, without waiting for a core event.
        core.refuseVoipCall(targetID);
        mediaTypeEnum = XHConstants.XHRtcMediaTypeEnum.STAR_RTC_MEDIA_TYPE_VIDEO_AND_AUDIO;
        if (callback != null) {
            callback.success(null);
        }
        isCaller = false;
        targetID = null;
    }

    @Override
    public void setupView(StarPlayer localVideoView, StarPlayer remoteVideoView, final IXHResultCallback callback) {
        if (callback != null) {
            callbackMap.put("setupView", callback);
        }
        // The outcome arrives in onSetupViewResult; a false result also marks the call inactive in
        // the core.
        core.setupVoipView(localVideoView, remoteVideoView);
    }

    @Override
    public void switchCamera() {
        SelroBexCore.getInstance().switchVoipCamera();
    }

    @Override
    public void switchCamera(int cameraIndex) {
        SelroBexCore.getInstance().switchVoipCameraTo(cameraIndex);
    }

    @Override
    public void addListener(final IXHVoipManagerListener voipManagerListener) {
        this.voipManagerListener = voipManagerListener;

        // The bridge captures the listener parameter, not the field, and calls it directly, so a
        // non-null listener is a precondition. Each call replaces the core's previous bridge.
        core.setVoipListener(new IStarVoipListener() {
            @Override
            public void onCalling(XHIMMessage im) {
                // An incoming call stores the sender as targetID, so a later refuse, hangup or
                // cancel goes to that peer.
                targetID = im.fromId;
                voipManagerListener.onCalling(im.fromId);
            }

            @Override
            public void onAudioCalling(XHIMMessage im) {
                targetID = im.fromId;
                voipManagerListener.onAudioCalling(im.fromId);
            }

            @Override
            public void onRefused(XHIMMessage im) {
                mediaTypeEnum = XHConstants.XHRtcMediaTypeEnum.STAR_RTC_MEDIA_TYPE_VIDEO_AND_AUDIO;
                voipManagerListener.onRefused(im.fromId);
            }

            @Override
            public void onHangup(XHIMMessage im) {
                mediaTypeEnum = XHConstants.XHRtcMediaTypeEnum.STAR_RTC_MEDIA_TYPE_VIDEO_AND_AUDIO;
                voipManagerListener.onHangup(im.fromId);
            }

            @Override
            public void onBusy(XHIMMessage im) {
                mediaTypeEnum = XHConstants.XHRtcMediaTypeEnum.STAR_RTC_MEDIA_TYPE_VIDEO_AND_AUDIO;
                voipManagerListener.onBusy(im.fromId);
            }

            @Override
            public void onMiss(XHIMMessage im) {
                voipManagerListener.onMiss(im.fromId);
            }

            @Override
            public void onInviting(XHIMMessage im) {
                // The core's inviting event is reported to the app as connected.
                voipManagerListener.onConnected(im.fromId);
            }

            @Override
            public void onCallingSuccess() {
                // Each pending callback fires at most once: it is removed right after it
                // completes, so a repeated event finds no entry.
                if (callbackMap.containsKey("call")) {
                    callbackMap.get("call").success(null);
                    callbackMap.remove("call");
                }
            }

            @Override
            public void onCallingFailed(String errorMsg) {
                mediaTypeEnum = XHConstants.XHRtcMediaTypeEnum.STAR_RTC_MEDIA_TYPE_VIDEO_AND_AUDIO;
                // Failures of call, accept and view setup, as well as general errors, all clear
                // the core's active-call flag and reset the media type.
                core.setVoipActive(false);
                if (callbackMap.containsKey("call")) {
                    callbackMap.get("call").failed(errorMsg);
                    callbackMap.remove("call");
                }
            }

            @Override
            public void onResponseSuccess() {
                if (callbackMap.containsKey("accept")) {
                    callbackMap.get("accept").success(null);
                    callbackMap.remove("accept");
                }
            }

            @Override
            public void onResponseFailed(String errorMsg) {
                mediaTypeEnum = XHConstants.XHRtcMediaTypeEnum.STAR_RTC_MEDIA_TYPE_VIDEO_AND_AUDIO;
                core.setVoipActive(false);
                if (callbackMap.containsKey("accept")) {
                    callbackMap.get("accept").failed(errorMsg);
                    callbackMap.remove("accept");
                }
            }

            @Override
            public void onError(String errorMsg) {
                mediaTypeEnum = XHConstants.XHRtcMediaTypeEnum.STAR_RTC_MEDIA_TYPE_VIDEO_AND_AUDIO;
                core.setVoipActive(false);
                voipManagerListener.onError(errorMsg);
            }

            @Override
            public void onStopped(String errorMsg) {
                // The call has stopped, so the pending hangup callback from cancel or hangup gets
                // success; the message is not passed on.
                mediaTypeEnum = XHConstants.XHRtcMediaTypeEnum.STAR_RTC_MEDIA_TYPE_VIDEO_AND_AUDIO;
                if (callbackMap.containsKey("hangup")) {
                    callbackMap.get("hangup").success(null);
                    callbackMap.remove("hangup");
                }
            }

            @Override
            public void onSetupViewResult(Boolean res) {
                // If no setupView callback is pending, the method returns early in either branch,
                // after the failure branch has already cleared the active flag. Otherwise the
                // entry is completed and then removed below.
                if (res) {
                    if(!callbackMap.containsKey("setupView")) return;
                    callbackMap.get("setupView").success(null);
                } else {
                    core.setVoipActive(false);
                    if(!callbackMap.containsKey("setupView")) return;
                    callbackMap.get("setupView").failed(null);
                }
                callbackMap.remove("setupView");
            }

            @Override
            public void onTransStateChanged(int bitrate) {
                // Bitrate changes and realtime data pass straight through to the app listener.
                voipManagerListener.onTransStateChanged(bitrate);
            }

            @Override
            public void onRealtimeData(byte[] data) {
                voipManagerListener.onReceiveRealtimeData(data);
            }
        });

    }


    @Override
    public void setAudioEnable(Boolean enable) {
        StarLog.d(TAG, "setDynamicAudioEnable " + enable);
        // The core takes an int flag, so true maps to 1 and false to 0.
        core.setDynamicAudioEnable(enable?1:0);
    }


    @Override
    public void setVideoEnable(Boolean enable) {
        StarLog.d(TAG, "setDynamicVideoEnable " + enable);
        core.setDynamicVideoEnable(enable?1:0);
    }

    @Override
    public void setRecorder(IXHRecorder recorder) {
        this.recorder = recorder;
    }

    /**
     * Unlike setRecorder, this also swaps the recorder on the pusher of the current or last call.
     */
    @Override
    public void resetRecorder(IXHRecorder recorder) {
        this.recorder = recorder;
        // Before the first call there is no pusher yet; the next one takes the stored recorder.
        if (this.pusher != null) {
            this.pusher.resetRecorder(recorder);
        }

    }

}
