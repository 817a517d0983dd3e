package com.selrobex.starrtcsdk.core.im.listener;

import org.json.JSONObject;

/**
 * Live-streaming events, for the pushing side and the watching side alike.
 */
public interface IStarLiveListener {
    void onChannelCreated(boolean success, String channelId);

    /**
     * Uploaders are passed as JSON objects, both when added and when removed.
     */
    void onUploaderAdded(JSONObject uploader);

    void onUploaderRemoved(JSONObject uploader);

    /**
     * @param side 1 when pushing stopped, 0 when watching stopped
     */
    void onStopped(int side);

    void onApplySuccess(String channelId);

    void onApplyFailed(String errMsg);

    void onError(String errMsg);

    void onOnlineNumber(int number);

    void onPushRtmpSuccess(String url);

    void onPushRtmpFailed(String errMsg);

    void onStopPushRtmpSuccess(String url);

    void onStopPushRtmpFailed(String errMsg);

    /**
     * upId says which uploader the realtime data came from.
     */
    void onRealtimeData(byte[] data, String upId);

    void onNetworkBad();

    void onChannelClosed();

    void onChannelLeave();
}
