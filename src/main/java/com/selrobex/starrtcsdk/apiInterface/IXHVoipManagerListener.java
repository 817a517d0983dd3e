package com.selrobex.starrtcsdk.apiInterface;

/**
 * Call events for the app; each names the peer it concerns.
 */
public interface IXHVoipManagerListener {
    void onCalling(String fromID);

    void onAudioCalling(String fromID);

    void onRefused(String fromID);

    void onHangup(String fromID);

    void onBusy(String fromID);

    void onMiss(String fromID);

    void onConnected(String fromID);

    /**
     * onError, onTransStateChanged and onReceiveRealtimeData name no peer: they pass an error
     * code, a state and raw bytes.
     */
    void onError(String errorCode);

    void onTransStateChanged(int state);

    void onReceiveRealtimeData(byte[] data);
}
