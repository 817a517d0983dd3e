/*
 * Runs one socket event, queued as this task, by matching its name against fixed strings and
 * calling the callback or listener objects held on callback.rtcCore. The outer switch serves the
 * one-shot request callbacks (alive users, chatroom list). Every other name falls into the default
 * branch, where each listener group is checked in turn and acts only on the names it knows, so one
 * event can reach several groups. Besides notifying, handlers change shared core state: VoIP
 * schedule info, the calling timer, the video pusher and codec, the live user list and slots, and
 * the online flag. Each handler casts data to the type its event is expected to carry.
 */
package com.selrobex.starrtcsdk.core;

import com.selrobex.starrtcsdk.core.im.listener.IStarIMChatroomListener;
import com.selrobex.starrtcsdk.core.im.listener.IStarLiveListener;
import com.selrobex.starrtcsdk.core.im.message.XHIMMessage;
import com.selrobex.starrtcsdk.core.live.StarLiveUserInfo;
import com.selrobex.starrtcsdk.core.utils.StarLog;
import com.selrobex.starrtcsdk.socket.StarErrorCode;
import com.selrobex.starrtcsdk.socket.StarScheduleInfo;

import java.util.Iterator;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Immutable carrier of one event: the three fields are set in the constructor, and run reads them
 * without changing them.
 */
class StarSocketEventTask implements Runnable {
    /**
     * Gives access to rtcCore, where the listeners and shared state live, and to the calling timer
     * fields and cancelCallingTimer used by the VoIP states.
     */
    final SelroBexCore.StarSocketCallback callback;
    /**
     * Matched by exact, case-sensitive string comparison; a name that no branch lists passes
     * through every group without effect, and a null name makes the switch throw
     * NullPointerException.
     */
    final String event;
    /**
     * Payload whose runtime type depends on the event: Integer, String, JSONObject, JSONArray,
     * StarScheduleInfo or XHIMMessage. A mismatched type fails with ClassCastException at the
     * cast, which no handler catches.
     */
    final Object data;

    /**
     * Stores the references as given; all dispatching waits until run is called.
     */
    StarSocketEventTask(SelroBexCore.StarSocketCallback callback, String event, Object data) {
        this.callback = callback;
        this.event = event;
        this.data = data;
    }

    @Override
    public void run() {
        JSONObject obj;
        // The cases listed here stop after their own callback; only names absent from this switch
        // reach the listener groups in the default branch.
        switch (this.event) {
            case "SOCK_GET_ALIVE_USER_NUM_SUCCESS":
                // Data is passed through unconverted, so its type is whatever the socket layer
                // produced.
                if (callback.rtcCore.getAliveUserNumCallback != null) {
                    callback.rtcCore.getAliveUserNumCallback.success(this.data);
                }
                break;
            case "SOCK_GET_ALIVE_USER_LIST_FAILED":
                if (callback.rtcCore.getAliveUserListCallback != null) {
                    // toString is called on data, so a null payload here throws
                    // NullPointerException rather than reaching failed.
                    callback.rtcCore.getAliveUserListCallback.failed(this.data.toString());
                }
                break;
            case "SOCK_GET_ALIVE_USER_LIST_SUCCESS":
                if (callback.rtcCore.getAliveUserListCallback != null) {
                    callback.rtcCore.getAliveUserListCallback.success(this.data);
                }
                break;
            case "STAR_CHATROOM_EVENT_QUERY_ALL_LIST_OK":
                if (callback.rtcCore.queryChatroomListCallback != null) {
                    try {
                        // getString throws JSONException when a key is missing or null, and the
                        // catch turns that into a failed call with the exception message.
                        obj = new JSONObject((String) this.data);
                        // room ids and creators must be present, but only the user-defined data is reported
                        obj.getString("roomIdList").split(",");
                        obj.getString("creatorList").split(",");
                        // The comma list is split as is: "a,b,c" gives ["a","b","c"], and an empty
                        // string gives one empty element, not an empty array.
                        String[] userDefineDataList = obj.getString("userDefineDataList").split(",");
                        callback.rtcCore.queryChatroomListCallback.success(userDefineDataList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Failure is reported through the same callback that success would use, so
                        // callers always get exactly one of the two for a parseable payload type.
                        callback.rtcCore.queryChatroomListCallback.failed(e.getMessage());
                    }
                }
                break;
            case "STAR_CHATROOM_EVENT_QUERY_ALL_LIST_FAILED":
                if (callback.rtcCore.queryChatroomListCallback != null) {
                    callback.rtcCore.queryChatroomListCallback.failed((String) this.data);
                }
                break;
            case "STAR_CHATROOM_EVENT_SAVE_TO_LIST_OK":
                if (callback.rtcCore.saveChatroomToListCallback != null) {
                    callback.rtcCore.saveChatroomToListCallback.success(this.data);
                }
                break;
            case "STAR_CHATROOM_EVENT_SAVE_TO_LIST_FAILED":
                if (callback.rtcCore.saveChatroomToListCallback != null) {
                    callback.rtcCore.saveChatroomToListCallback.failed((String) this.data);
                }
                break;
            case "STAR_CHATROOM_EVENT_DELETE_FROM_LIST_OK":
                if (callback.rtcCore.deleteChatroomFromListCallback != null) {
                    callback.rtcCore.deleteChatroomFromListCallback.success(this.data);
                }
                break;
            case "STAR_CHATROOM_EVENT_DELETE_FROM_LIST_FAILED":
                if (callback.rtcCore.deleteChatroomFromListCallback != null) {
                    callback.rtcCore.deleteChatroomFromListCallback.failed((String) this.data);
                }
                break;
            // No break ends any group below, so each listener block tests the event in turn; for
            // instance STARVIDEO_EVENT_VIDEO_RESIZE is handled by the VoIP, live and meeting
            // blocks when their listeners are set.
            default:
                // Only the two send-result names act here; the payload is an Integer passed
                // straight through.
                if (callback.rtcCore.messageListener != null) {
                    if (this.event.equals("SOCK_SEND_MSG_SUCESS")) {
                        callback.rtcCore.messageListener.onSendMessageSuccess((Integer) this.data);
                    } else if (this.event.equals("SOCK_SEND_MSG_FAILED")) {
                        callback.rtcCore.messageListener.onSendMessageFailed((Integer) this.data);
                    }
                }

                if (callback.rtcCore.groupListener != null) {
                    // Success cases pass the String payload unchanged, while failure cases first
                    // map it through StarErrorCode.getErrorCode; the two query failures are the
                    // exception and pass the raw string.
                    switch (this.event) {
                        case "SOCK_CREATE_GROUP_SUCCESS":
                            callback.rtcCore.groupListener.onCreateGroupSuccess((String) this.data);
                            break;
                        case "SOCK_CREATE_GROUP_FAILED":
                            callback.rtcCore.groupListener.onCreateGroupFailed(StarErrorCode.getErrorCode((String) this.data));
                            break;
                        case "SOCK_SET_PUSH_MODE_SUCCESS":
                            callback.rtcCore.groupListener.onSetPushModeSuccess((String) this.data);
                            break;
                        case "SOCK_SET_PUSH_MODE_FAILED":
                            callback.rtcCore.groupListener.onSetPushModeFailed(StarErrorCode.getErrorCode((String) this.data));
                            break;
                        case "SOCK_ADDUSER_TO_GROUP_SUCCESS":
                            callback.rtcCore.groupListener.onAddUserSuccess((String) this.data);
                            break;
                        case "SOCK_ADDUSER_TO_GROUP_FAILED":
                            callback.rtcCore.groupListener.onAddUserFailed(StarErrorCode.getErrorCode((String) this.data));
                            break;
                        case "SOCK_DELUSER_TO_GROUP_SUCCESS":
                            callback.rtcCore.groupListener.onRemoveUserSuccess((String) this.data);
                            break;
                        case "SOCK_DELUSER_TO_GROUP_FAILED":
                            callback.rtcCore.groupListener.onRemoveUserFailed(StarErrorCode.getErrorCode((String) this.data));
                            break;
                        case "SOCK_DELETE_GROUP_SUCCESS":
                            callback.rtcCore.groupListener.onDeleteGroupSuccess((String) this.data);
                            break;
                        case "SOCK_DELETE_GROUP_FAILED":
                            callback.rtcCore.groupListener.onDeleteGroupFailed(StarErrorCode.getErrorCode((String) this.data));
                            break;
                        case "SOCK_SEND_GROUP_MSG_SUCESS":
                            callback.rtcCore.groupListener.onSendGroupMessageSuccess((Integer) this.data);
                            break;
                        case "SOCK_SEND_GROUP_MSG_FAILED":
                            callback.rtcCore.groupListener.onSendGroupMessageFailed((Integer) this.data);
                            break;
                        case "SOCK_QUERY_GROUP_LIST_SUCCESS":
                            // The group list arrives already parsed as a JSONArray and the member
                            // list as a JSONObject, so no JSON parsing happens here.
                            callback.rtcCore.groupListener.onQueryGroupListSuccess((JSONArray) this.data);
                            break;
                        case "SOCK_QUERY_GROUP_LIST_FAILED":
                            callback.rtcCore.groupListener.onQueryGroupListFailed((String) this.data);
                            break;
                        case "SOCK_QUERY_GROUP_MEMBER_LIST_SUCCESS":
                            callback.rtcCore.groupListener.onQueryGroupMemberListSuccess((JSONObject) this.data);
                            break;
                        case "SOCK_QUERY_GROUP_MEMBER_LIST_FAILED":
                            callback.rtcCore.groupListener.onQueryGroupMemberListFailed((String) this.data);
                    }
                }

                if (callback.rtcCore.voipListener != null) {
                    // The first switch maps a VoIP event name to a small code and the second acts
                    // on it; -1 means the event is not a VoIP event and falls to the empty
                    // default.
                    byte state = -1;
                    switch (this.event) {
                        case "STAR_EVENT_VOIP_TRANS_STATE":
                            state = 10;
                            break;
                        case "STAR_EVENT_VOIP_CALLING_OK":
                            state = 4;
                            break;
                        case "STAR_EVENT_VOIP_STOP_OK":
                            state = 8;
                            break;
                        case "STARVIDEO_EVENT_VOIP_GET_REALTIME_DATA":
                            state = 9;
                            break;
                        case "STAR_EVENT_VOIP_CALLING_ACK":
                            state = 1;
                            break;
                        case "STAR_EVENT_VOIP_CALLING_FAIL":
                            state = 2;
                            break;
                        case "STAR_EVENT_VOIP_SCHEDULE_OK":
                            state = 0;
                            break;
                        case "STAR_EVENT_VOIP_ERROR":
                            state = 7;
                            break;
                        case "STAR_EVENT_VOIP_RESPONSE_FAIL":
                            state = 3;
                            break;
                        case "STAR_EVENT_VOIP_RESPONSE_OK":
                            state = 5;
                            break;
                        case "STARVIDEO_EVENT_VIDEO_RESIZE":
                            state = 6;
                    }

                    switch (state) {
                        case 0:
                            // The schedule info is stored on the core before the task starts, so
                            // it stays readable after this event is done.
                            callback.rtcCore.voipScheduleInfo = (StarScheduleInfo) this.data;
                            // The three schedule fields are copied into a fresh JSONObject under
                            // fixed keys; if a put fails, the trace is printed and the partly
                            // filled object is still handed on.
                            obj = new JSONObject();
                            try {
                                obj.put("VoIP_protocal_type", callback.rtcCore.voipScheduleInfo.scheduleType);
                                obj.put("VoIP_server_IP", callback.rtcCore.voipScheduleInfo.scheduleServer);
                                obj.put("VoIP_server_Port", callback.rtcCore.voipScheduleInfo.schedulePort);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The scheduling work runs on a new thread, so this dispatch returns
                            // at once and the listener gets no call from this state.
                            new Thread(new VoipScheduleTask(this, obj)).start();
                            break;
                        case 1:
                            // Any earlier calling timer is cancelled before a new one is made, so
                            // at most one repeating VoipCallingTimerTask is held on callback at a
                            // time.
                            callback.cancelCallingTimer();
                            callback.callingTimer = new Timer();
                            callback.callingTimerTask = new VoipCallingTimerTask(this);
                            // Delay 0 and period 3000 ms: the task runs at once, then about every
                            // three seconds, until a later CALLING_OK, CALLING_FAIL, ERROR or
                            // STOP_OK state cancels it.
                            callback.callingTimer.schedule(callback.callingTimerTask, 0L, 3000L);
                            break;
                        case 2:
                            callback.cancelCallingTimer();
                            // The timer is stopped before the failure is reported, so no further
                            // calling ticks follow the listener call.
                            callback.rtcCore.voipListener.onCallingFailed(StarErrorCode.getErrorCode((String) this.data));
                            break;
                        case 3:
                            callback.rtcCore.voipListener.onResponseFailed(StarErrorCode.getErrorCode((String) this.data));
                            break;
                        case 4:
                            // Calling success also ends the repeat timer; the pusher and codec
                            // start only when a pusher was set up, so an audio-only session skips
                            // them.
                            callback.cancelCallingTimer();
                            callback.rtcCore.voipListener.onCallingSuccess();
                            if (callback.rtcCore.videoPusher != null) {
                                callback.rtcCore.videoPusher.start();
                                callback.rtcCore.nativeInterface.startCodec();
                            }
                            break;
                        case 5:
                            // The answering side's success starts media the same way as the
                            // caller's, with no timer to cancel.
                            callback.rtcCore.voipListener.onResponseSuccess();
                            if (callback.rtcCore.videoPusher != null) {
                                callback.rtcCore.videoPusher.start();
                                callback.rtcCore.nativeInterface.startCodec();
                            }
                            break;
                        case 6:
                            try {
                                // getInt and getBoolean throw JSONException on a missing key, and
                                // the catch prints it and leaves all players unchanged.
                                int upId = ((JSONObject) this.data).getInt("upId");
                                int videoWidth = ((JSONObject) this.data).getInt("videoWidth");
                                int videoHeight = ((JSONObject) this.data).getInt("videoHeight");
                                // The local upId picks the local big or small player by isBig; any
                                // other upId is taken as the remote peer and goes to
                                // voipRemotePlayer.
                                if (upId == callback.rtcCore.getLocalUpId()) {
                                    if (((JSONObject) this.data).getBoolean("isBig")) {
                                        if (callback.rtcCore.nativePlayerVideoLocalBig == null) {
                                            // A missing player ends the state with no resize and
                                            // no error.
                                            break;
                                        }

                                        callback.rtcCore.nativePlayerVideoLocalBig.setVideoSize(videoWidth, videoHeight);
                                    } else {
                                        if (callback.rtcCore.nativePlayerVideoLocalSmall == null) {
                                            break;
                                        }
                                        callback.rtcCore.nativePlayerVideoLocalSmall.setVideoSize(videoWidth, videoHeight);
                                        break;
                                    }
                                } else {
                                    if (callback.rtcCore.voipRemotePlayer == null) {
                                        break;
                                    }

                                    callback.rtcCore.voipRemotePlayer.setVideoSize(videoWidth, videoHeight);
                                    break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case 7:
                            // An error ends the calling timer before reporting, as the failure and
                            // success states do.
                            callback.cancelCallingTimer();
                            callback.rtcCore.voipListener.onError(StarErrorCode.getErrorCode((String) this.data));
                            break;
                        case 8:
                            callback.cancelCallingTimer();
                            // Only a payload of 0 or 1 adds the extra steps; null or any other
                            // value goes straight to teardown.
                            if (this.data != null && ((Integer) this.data == 0 || (Integer) this.data == 1)) {
                                // The control message is sent while voipTargetId still holds the
                                // peer, since the teardown below clears it.
                                SelroBexCore.sendVoipControlMessage(callback.rtcCore, callback.rtcCore.voipTargetId, 1002, null);
                                callback.rtcCore.voipListener.onError("\u65e0\u4eba\u63a5\u542c");
                            }

                            // The pusher is stopped and dropped, so later success events find it
                            // null and skip starting media.
                            if (callback.rtcCore.videoPusher != null) {
                                callback.rtcCore.videoPusher.stop();
                                callback.rtcCore.videoPusher = null;
                            }

                            StarLog.d(callback.rtcCore.tag, "STAR_EVENT_VOIP_STOP_OK videoPusher stop");
                            // The codec stops whether or not a pusher existed, and onStopped is
                            // called only after pusher and codec are down.
                            callback.rtcCore.nativeInterface.interface_stopCodec(1);
                            StarLog.d(callback.rtcCore.tag, "STAR_EVENT_VOIP_STOP_OK Codec stop");
                            callback.rtcCore.voipListener.onStopped("");
                            // Both calling flags and the target and remote player are cleared
                            // last, leaving the core ready for a new call.
                            SelroBexCore.voipCalling.set(false);
                            callback.rtcCore.voipActive.set(false);
                            callback.rtcCore.voipTargetId = "";
                            callback.rtcCore.voipRemotePlayer = null;
                            break;
                        case 9:
                            try {
                                obj = (JSONObject) this.data;
                                // A missing "data" key throws JSONException, which is caught; a
                                // value that is not a byte array throws ClassCastException, which
                                // is not.
                                byte[] bytes = (byte[]) obj.get("data");
                                int length = obj.getInt("dataLength");
                                // Bytes reach the listener only if present, non-empty and matching
                                // dataLength: 16 bytes with dataLength 16 pass, while 16 bytes
                                // with dataLength 20, or dataLength 0, are dropped silently.
                                if (bytes != null && length > 0 && bytes.length == length) {
                                    callback.rtcCore.voipListener.onRealtimeData(bytes);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case 10:
                            // The transport state arrives as an Integer and is passed through
                            // unchanged.
                            callback.rtcCore.voipListener.onTransStateChanged((Integer) this.data);
                            break;
                        default:
                            break;
                    }
                }

                if (callback.rtcCore.voipP2PListener != null) {
                    // -1 stands for no P2P event; the event's hash code picks a case, and equals
                    // then confirms the exact name, so only the three listed names set a state.
                    byte p2pState = -1;
                    switch (this.event.hashCode()) {
                        case -1401654481:
                            if (this.event.equals("STAR_EVENT_VOIP_P2P_CONNECT_OK")) {
                                p2pState = 0;
                            }
                            break;
                        case -1025537099:
                            if (this.event.equals("STAR_EVENT_VOIP_P2P_CONNECT_ERROR")) {
                                p2pState = 2;
                            }
                            break;
                        case 1629499313:
                            if (this.event.equals("STAR_EVENT_VOIP_P2P_CONNECT_FAIL")) {
                                p2pState = 1;
                            }
                    }

                    switch (p2pState) {
                        case 0:
                            // The callback's own P2P handling runs before the listener hears of
                            // the success.
                            callback.handleP2PConnectOk();
                            if (callback.rtcCore.voipP2PListener != null) {
                                callback.rtcCore.voipP2PListener.onP2PConnectSuccess();
                            }
                            break;
                        case 1:
                            if (callback.rtcCore.voipP2PListener != null) {
                                callback.rtcCore.voipP2PListener.onP2PConnectFailed();
                            }
                            break;
                        case 2:
                            if (callback.rtcCore.voipP2PListener != null) {
                                callback.rtcCore.voipP2PListener.onP2PConnectError((String) this.data);
                            }
                    }
                }

                if (callback.rtcCore.liveListeners != null) {
                    // The resize handling here applies local sizes to the local players and remote
                    // sizes to every live user whose upId matches, rather than to the VoIP remote
                    // player.
                    if ("STARVIDEO_EVENT_VIDEO_RESIZE".equals(this.event)) {
                        obj = (JSONObject) this.data;

                        try {
                            int upId = obj.getInt("upId");
                            int videoWidth = obj.getInt("videoWidth");
                            int videoHeight = obj.getInt("videoHeight");
                            if (upId == callback.rtcCore.getLocalUpId()) {
                                if (obj.getBoolean("isBig")) {
                                    if (callback.rtcCore.nativePlayerVideoLocalBig != null) {
                                        callback.rtcCore.nativePlayerVideoLocalBig.setVideoSize(videoWidth, videoHeight);
                                    }
                                } else if (callback.rtcCore.nativePlayerVideoLocalSmall != null) {
                                    callback.rtcCore.nativePlayerVideoLocalSmall.setVideoSize(videoWidth, videoHeight);
                                }
                            } else {
                                // The whole list is scanned without stopping at the first match,
                                // so each entry with the same upId is resized.
                                Iterator iterator = callback.rtcCore.liveUserInfoList.iterator();

                                while (iterator.hasNext()) {
                                    StarLiveUserInfo userInfo = (StarLiveUserInfo) iterator.next();
                                    if (userInfo.upId == upId) {
                                        userInfo.player.setVideoSize(videoWidth, videoHeight);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // A stop is torn down once, before the per-listener loop, so it also happens
                    // with no listener registered: a push stop resets the push flag, user list,
                    // slot table and pusher; a download stop resets the user list and slots.
                    if ("STARLIVE_EVENT_LIVE_SRC_STOP_OK".equals(this.event)) {
                        callback.rtcCore.isLivePushing = false;
                        callback.rtcCore.liveUserInfoList.clear();
                        callback.rtcCore.liveUpIdSlots = new byte[]{1, 1, 1, 1, 1, 1, 1};
                        if (callback.rtcCore.videoPusher != null) {
                            callback.rtcCore.videoPusher.stop();
                            callback.rtcCore.videoPusher = null;
                        }
                    }
                    if ("STARLIVE_EVENT_LIVE_VDN_STOP_OK".equals(this.event)) {
                        callback.rtcCore.liveUserInfoList.clear();
                        callback.rtcCore.liveUpIdSlots = new byte[]{1, 1, 1, 1, 1, 1, 1};
                    }

                    // Both switches run once for each registered listener.
                    for (int i = 0; i < callback.rtcCore.liveListeners.size(); ++i) {
                        // This switch covers push-side live events and shared events; the second
                        // switch below covers download-side events, and a name matches at most one
                        // of them.
                        switch (this.event) {
                            case "STARLIVE_EVENT_LIVE_SRC_CHANNEL_CREATE_OK":
                                ((IStarLiveListener) callback.rtcCore.liveListeners.get(i)).onChannelCreated(true, (String) this.data);
                                break;
                            case "STARLIVE_EVENT_LIVE_SRC_CHANNEL_CREATE_FAILE":
                                ((IStarLiveListener) callback.rtcCore.liveListeners.get(i)).onChannelCreated(false, (String) this.data);
                                break;
                            case "STARLIVE_EVENT_LIVE_ADD_UPLOADER":
                                ((IStarLiveListener) callback.rtcCore.liveListeners.get(i)).onUploaderAdded((JSONObject) this.data);
                                break;
                            case "STARLIVE_EVENT_LIVE_REMOVE_UPLOADER":
                                ((IStarLiveListener) callback.rtcCore.liveListeners.get(i)).onUploaderRemoved((JSONObject) this.data);
                                break;
                            case "STARLIVE_EVENT_LIVE_SRC_STOP_OK":
                                // The push-side teardown has run before the loop.
                                ((IStarLiveListener) callback.rtcCore.liveListeners.get(i)).onStopped(1);
                                break;
                            case "STARLIVE_EVENT_LIVE_APPLY_UPLOAD_OK":
                                ((IStarLiveListener) callback.rtcCore.liveListeners.get(i)).onApplySuccess((String) this.data);
                                // This start sits inside the listener loop, so with two registered
                                // listeners the pusher start and startCodec are called twice.
                                if (callback.rtcCore.videoPusher != null) {
                                    callback.rtcCore.videoPusher.start();
                                    callback.rtcCore.nativeInterface.startCodec();
                                }
                                break;
                            case "STARLIVE_EVENT_LIVE_APPLY_UPLOAD_FAILED":
                                ((IStarLiveListener) callback.rtcCore.liveListeners.get(i)).onApplyFailed((String) this.data);
                                break;
                            case "STARLIVE_EVENT_LIVE_SRC_ERROR":
                                ((IStarLiveListener) callback.rtcCore.liveListeners.get(i)).onError(StarErrorCode.getErrorCode((String) this.data));
                                break;
                            case "STARLIVE_EVENT_LIVE_GET_ONLINE_NUMBER":
                                ((IStarLiveListener) callback.rtcCore.liveListeners.get(i)).onOnlineNumber((Integer) this.data);
                                break;
                            case "STARLIVE_EVENT_LIVE_SRC_PUSH_RTMP_OK":
                                ((IStarLiveListener) callback.rtcCore.liveListeners.get(i)).onPushRtmpSuccess((String) this.data);
                                break;
                            case "STARLIVE_EVENT_LIVE_SRC_PUSH_RTMP_FAILED":
                                ((IStarLiveListener) callback.rtcCore.liveListeners.get(i)).onPushRtmpFailed((String) this.data);
                                break;
                            case "STARLIVE_EVENT_LIVE_SRC_STOP_PUSH_RTMP_OK":
                                ((IStarLiveListener) callback.rtcCore.liveListeners.get(i)).onStopPushRtmpSuccess((String) this.data);
                                break;
                            case "STARLIVE_EVENT_LIVE_SRC_STOP_PUSH_RTMP_FAILED":
                                ((IStarLiveListener) callback.rtcCore.liveListeners.get(i)).onStopPushRtmpFailed((String) this.data);
                                break;
                            // Same length check as the VoIP realtime data, with the sender's upId
                            // read as a string and passed along.
                            case "STARVIDEO_EVENT_SRC_GET_REALTIME_DATA":
                                try {
                                    obj = (JSONObject) this.data;
                                    byte[] bytes = (byte[]) obj.get("data");
                                    int length = obj.getInt("dataLength");
                                    String upId = obj.getString("upId");
                                    if (bytes != null && length > 0 && bytes.length == length) {
                                        ((IStarLiveListener) callback.rtcCore.liveListeners.get(i)).onRealtimeData(bytes, upId);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            // Download config success is accepted but causes no listener call.
                            case "STARLIVE_EVENT_STREAM_DOWNLOAD_CONFIG_OK":
                            default:
                                break;
                        }

                        // Download apply failure maps its payload through StarErrorCode, unlike
                        // the push-side apply failure above, which passes the raw string.
                        switch (this.event) {
                            case "STARLIVE_EVENT_LIVE_VDN_APPLY_DOWNLOAD_OK":
                                ((IStarLiveListener) callback.rtcCore.liveListeners.get(i)).onApplySuccess((String) this.data);
                                break;
                            case "STARLIVE_EVENT_LIVE_VDN_APPLY_DOWNLOAD_FAILED":
                                ((IStarLiveListener) callback.rtcCore.liveListeners.get(i)).onApplyFailed(StarErrorCode.getErrorCode((String) this.data));
                                break;
                            case "STARLIVE_EVENT_LIVE_VDN_ERROR":
                                ((IStarLiveListener) callback.rtcCore.liveListeners.get(i)).onError(StarErrorCode.getErrorCode((String) this.data));
                                break;
                            case "STARLIVE_EVENT_LIVE_VDN_STOP_OK":
                                // On download stop only the user list and slots were reset before
                                // the loop, not the pusher, and the listener gets onStopped(0).
                                ((IStarLiveListener) callback.rtcCore.liveListeners.get(i)).onStopped(0);
                                break;
                            case "STARLIVE_EVENT_LIVE_VDN_NETWORK_BAD":
                                ((IStarLiveListener) callback.rtcCore.liveListeners.get(i)).onNetworkBad();
                                break;
                            case "STARLIVE_EVENT_LIVE_VDN_CHANNEL_CLOSED":
                                ((IStarLiveListener) callback.rtcCore.liveListeners.get(i)).onChannelClosed();
                                break;
                            case "STARLIVE_EVENT_LIVE_VDN_CHANNEL_LEAVE":
                                ((IStarLiveListener) callback.rtcCore.liveListeners.get(i)).onChannelLeave();
                                break;
                            case "STARLIVE_EVENT_LIVE_VDN_GET_ONLINE_NUMBER":
                                ((IStarLiveListener) callback.rtcCore.liveListeners.get(i)).onOnlineNumber((Integer) this.data);
                                break;
                            // Download-side realtime data is checked and delivered exactly like
                            // the push-side case.
                            case "STARVIDEO_EVENT_VDN_GET_REALTIME_DATA":
                                try {
                                    obj = (JSONObject) this.data;
                                    byte[] bytes = (byte[]) obj.get("data");
                                    int length = obj.getInt("dataLength");
                                    String upId = obj.getString("upId");
                                    if (bytes != null && length > 0 && bytes.length == length) {
                                        ((IStarLiveListener) callback.rtcCore.liveListeners.get(i)).onRealtimeData(bytes, upId);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                        }
                    }
                }

                // Either a meeting or an interactive-live listener enables this resize handling;
                // it uses the same local players and live user list as the live block, without
                // calling either listener.
                if ((callback.rtcCore.meetingListener != null || callback.rtcCore.interactiveLiveListener != null) && this.event.equals("STARVIDEO_EVENT_VIDEO_RESIZE")) {
                    try {
                        int upId = ((JSONObject) this.data).getInt("upId");
                        int videoWidth = ((JSONObject) this.data).getInt("videoWidth");
                        int videoHeight = ((JSONObject) this.data).getInt("videoHeight");
                        if (upId == callback.rtcCore.getLocalUpId()) {
                            if (((JSONObject) this.data).getBoolean("isBig")) {
                                if (callback.rtcCore.nativePlayerVideoLocalBig != null) {
                                    callback.rtcCore.nativePlayerVideoLocalBig.setVideoSize(videoWidth, videoHeight);
                                }
                            } else if (callback.rtcCore.nativePlayerVideoLocalSmall != null) {
                                callback.rtcCore.nativePlayerVideoLocalSmall.setVideoSize(videoWidth, videoHeight);
                            }
                        } else {
                            // Remote sizes are matched by upId across the whole live user list, as
                            // in the live block.
                            Iterator iterator = callback.rtcCore.liveUserInfoList.iterator();

                            while (iterator.hasNext()) {
                                StarLiveUserInfo userInfo = (StarLiveUserInfo) iterator.next();
                                if (userInfo.upId == upId) {
                                    userInfo.player.setVideoSize(videoWidth, videoHeight);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (callback.rtcCore.echoTestListener != null) {
                    // The finish is always reported as successful with the fixed label "data" and
                    // the payload's string form; a null payload throws here.
                    if (this.event.equals("STAR_VOIP_ECHO_FIN")) {
                        callback.rtcCore.echoTestListener.onEchoTestFinished(true, "data", this.data.toString());
                    }
                }

                if (callback.rtcCore.chatroomListeners != null) {
                    // Each chatroom listener gets the same call; payloads are colon-separated
                    // strings split anew for every listener.
                    for (int i = 0; i < callback.rtcCore.chatroomListeners.size(); ++i) {
                        String[] parts;
                        switch (this.event) {
                            case "STAR_CHATROOM_EVENT_BAN_USER_FAILED":
                                // Expects three fields, room:count:code: "r1:10:x" gives room
                                // "r1", number 10 and the error code mapped from "x". Fewer fields
                                // throw ArrayIndexOutOfBoundsException and a non-numeric middle
                                // throws NumberFormatException, neither caught.
                                parts = this.data.toString().split(":");
                                ((IStarIMChatroomListener) callback.rtcCore.chatroomListeners.get(i)).onBanUserFailed(parts[0], Integer.parseInt(parts[1]), StarErrorCode.getErrorCode(parts[2]));
                                break;
                            case "STAR_CHATROOM_EVENT_BAN_USER_OK":
                                parts = this.data.toString().split(":");
                                ((IStarIMChatroomListener) callback.rtcCore.chatroomListeners.get(i)).onBanUserSuccess(parts[0], Integer.parseInt(parts[1]));
                                break;
                            case "STAR_CHATROOM_EVENT_CREATE_FAILED":
                                ((IStarIMChatroomListener) callback.rtcCore.chatroomListeners.get(i)).onCreateFailed(this.data.toString());
                                break;
                            case "STAR_CHATROOM_EVENT_CREATE_OK":
                                // Two fields, room:number: "room7:3" gives "room7" and 3; the same
                                // shape is used for the online number and join success below.
                                parts = this.data.toString().split(":");
                                ((IStarIMChatroomListener) callback.rtcCore.chatroomListeners.get(i)).onCreateSuccess(parts[0], Integer.parseInt(parts[1]));
                                break;
                            case "STAR_CHATROOM_EVENT_DELETE_FAILED":
                                // Failures with two fields carry room:code, and the code is mapped
                                // through StarErrorCode before the call.
                                parts = this.data.toString().split(":");
                                ((IStarIMChatroomListener) callback.rtcCore.chatroomListeners.get(i)).onDeleteFailed(parts[0], StarErrorCode.getErrorCode(parts[1]));
                                break;
                            case "STAR_CHATROOM_EVENT_DELETE_OK":
                                ((IStarIMChatroomListener) callback.rtcCore.chatroomListeners.get(i)).onDeleteSuccess(this.data.toString());
                                break;
                            // A plain error payload is mapped through StarErrorCode whole, with no
                            // splitting.
                            case "STAR_CHATROOM_EVENT_ERROR":
                                ((IStarIMChatroomListener) callback.rtcCore.chatroomListeners.get(i)).onError(StarErrorCode.getErrorCode(this.data.toString()));
                                break;
                            case "STAR_CHATROOM_EVENT_GET_ONLINE_NUMBER":
                                parts = this.data.toString().split(":");
                                ((IStarIMChatroomListener) callback.rtcCore.chatroomListeners.get(i)).onOnlineNumber(parts[0], Integer.parseInt(parts[1]));
                                break;
                            case "STAR_CHATROOM_EVENT_JION_OK":
                                parts = this.data.toString().split(":");
                                ((IStarIMChatroomListener) callback.rtcCore.chatroomListeners.get(i)).onJoinSuccess(parts[0], Integer.parseInt(parts[1]));
                                break;
                            case "STAR_CHATROOM_EVENT_JOIN_FAILED":
                                parts = this.data.toString().split(":");
                                ((IStarIMChatroomListener) callback.rtcCore.chatroomListeners.get(i)).onJoinFailed(parts[0], StarErrorCode.getErrorCode(parts[1]));
                                break;
                            case "STAR_CHATROOM_EVENT_KICK_OUT_FAILED":
                                parts = this.data.toString().split(":");
                                ((IStarIMChatroomListener) callback.rtcCore.chatroomListeners.get(i)).onKickOutFailed(parts[0], StarErrorCode.getErrorCode(parts[1]));
                                break;
                            case "STAR_CHATROOM_EVENT_KICK_OUT_OK":
                                ((IStarIMChatroomListener) callback.rtcCore.chatroomListeners.get(i)).onKickOutSuccess(this.data.toString());
                                break;
                            case "STAR_CHATROOM_EVENT_REV_MSG":
                                ((IStarIMChatroomListener) callback.rtcCore.chatroomListeners.get(i)).onReceivedMessage((XHIMMessage) this.data);
                                break;
                            case "STAR_CHATROOM_EVENT_REV_PRIVATE_MSG":
                                ((IStarIMChatroomListener) callback.rtcCore.chatroomListeners.get(i)).onReceivedPrivateMessage((XHIMMessage) this.data);
                                break;
                            case "STAR_CHATROOM_EVENT_SELF_BANNED":
                                ((IStarIMChatroomListener) callback.rtcCore.chatroomListeners.get(i)).onSelfBanned((Integer) this.data);
                                break;
                            case "STAR_CHATROOM_EVENT_SELF_KICKED":
                                ((IStarIMChatroomListener) callback.rtcCore.chatroomListeners.get(i)).onSelfKicked();
                                break;
                            case "STAR_CHATROOM_EVENT_SEND_MSG_NO_FEE":
                                ((IStarIMChatroomListener) callback.rtcCore.chatroomListeners.get(i)).onSendMessageNoFee();
                                break;
                            case "STAR_CHATROOM_EVENT_STOP_OK":
                                ((IStarIMChatroomListener) callback.rtcCore.chatroomListeners.get(i)).onStopped();
                        }
                    }
                }

                if (callback.rtcCore.connectionListener != null) {
                    // Login failure maps its payload through StarErrorCode; the other connection
                    // events ignore the payload.
                    switch (this.event) {
                        case "SOCK_AGENT_LOGIN_SUCCESS":
                            callback.rtcCore.connectionListener.onLoginSuccess();
                            break;
                        case "SOCK_AGENT_LOGIN_FAILED":
                            callback.rtcCore.connectionListener.onLoginFailed(StarErrorCode.getErrorCode((String) this.data));
                            break;
                        case "SOCK_CONN_IS_OFFLINE":
                            // The online flag is written only inside this listener check, so with
                            // no connection listener registered, isOnline keeps its previous
                            // value.
                            callback.rtcCore.isOnline = false;
                            callback.rtcCore.connectionListener.onOffline();
                            break;
                        case "SOCK_CONN_IS_ONLINE":
                            callback.rtcCore.isOnline = true;
                            callback.rtcCore.connectionListener.onOnline();
                            break;
                        case "SOCK_FATAL_ERROR":
                            callback.rtcCore.connectionListener.onFatalError();
                            break;
                        case "SOCK_DUPLICATE_LOGIN":
                            callback.rtcCore.connectionListener.onDuplicateLogin();
                    }
                }
        }

    }
}
