package com.selrobex.starrtcsdk.core.im.listener;

import com.selrobex.starrtcsdk.core.im.message.XHIMMessage;

/**
 * One-to-one call events from the core: signalling messages from the peer, and the call server's
 * answers to this side's requests.
 */
public interface IStarVoipListener {
    /**
     * Peer signals carry the whole message, so fromId, code and contentData can be read.
     */
    void onCalling(XHIMMessage im);

    void onAudioCalling(XHIMMessage im);

    void onRefused(XHIMMessage im);

    void onHangup(XHIMMessage im);

    void onBusy(XHIMMessage im);

    void onMiss(XHIMMessage im);

    void onInviting(XHIMMessage im);

    /**
     * Answers to this side's requests carry only success or an error text.
     */
    void onCallingSuccess();

    void onCallingFailed(String errorMsg);

    void onResponseSuccess();

    void onResponseFailed(String errorMsg);

    void onError(String errorMsg);

    void onStopped(String errorMsg);

    void onSetupViewResult(Boolean res);

    void onTransStateChanged(int bitrate);

    void onRealtimeData(byte[] data);
}
