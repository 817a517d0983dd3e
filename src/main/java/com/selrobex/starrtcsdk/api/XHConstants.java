package com.selrobex.starrtcsdk.api;

/**
 * Values shared by the SDK's managers and their listeners.
 */
public class XHConstants {

    /**
     * State of the connection to the call server, as reported to IXHLoginManagerListener.
     */
    public enum XHSDKConnectionState {
        SDKConnectionStateReconnect,
        SDKConnectionStateDisconnect
    }

    /**
     * What a call carries.
     */
    public enum XHRtcMediaTypeEnum {
        STAR_RTC_MEDIA_TYPE_VIDEO_AND_AUDIO,
        /**
         * Chosen with IXHVoipManager.setRtcMediaType and read back with getRtcMediaType.
         */
        STAR_RTC_MEDIA_TYPE_AUDIO_ONLY
    }
}
