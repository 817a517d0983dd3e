/*
 * Declares one-to-one calls for the app. It chooses the media type, places a call or an audio call
 * to a target id, and cancels, hangs up, accepts or refuses a call, each answered through an
 * IXHResultCallback. It binds the local and remote StarPlayer views, switches camera and turns
 * audio or video on or off. It sets or resets the IXHRecorder that is the pusher's source, and
 * events reach the IXHVoipManagerListener added with addListener.
 */
package com.selrobex.starrtcsdk.apiInterface;

import android.content.Context;

import com.selrobex.starrtcsdk.api.XHConstants;
import com.selrobex.starrtcsdk.core.player.StarPlayer;
import com.selrobex.starrtcsdk.core.pusher.IXHRecorder;

public interface IXHVoipManager {
    void setRtcMediaType(XHConstants.XHRtcMediaTypeEnum rtcMediaType);

    XHConstants.XHRtcMediaTypeEnum getRtcMediaType();

    void audioCall(Context context, String targetId, IXHResultCallback callback);

    void call(Context context, String targetId, IXHResultCallback callback);

    void cancel(IXHResultCallback callback);

    void hangup(IXHResultCallback callback);

    void accept(Context context, String targetId, IXHResultCallback callback);

    void refuse(IXHResultCallback callback);

    void setupView(StarPlayer localVideoView, StarPlayer remoteVideoView, IXHResultCallback callback);

    void switchCamera();

    void switchCamera(int cameraIndex);

    void addListener(IXHVoipManagerListener voipManagerListener);

    void setAudioEnable(Boolean enable);

    void setVideoEnable(Boolean enable);

    /**
     * The recorder is the app's audio and video source, and a call cannot start without one.
     */
    void setRecorder(IXHRecorder recorder);

    void resetRecorder(IXHRecorder recorder);
}
