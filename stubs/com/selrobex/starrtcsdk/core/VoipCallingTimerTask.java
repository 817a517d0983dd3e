// Stand-in for the call SDK's media core, no real media or network: the ringing task that
// STAR_EVENT_VOIP_CALLING_ACK starts. Every 3 s it sends the call request (1000, or 1100 for an
// audio-only call) to the callee again, until the call is answered, fails or stops.
package com.selrobex.starrtcsdk.core;

import com.selrobex.starrtcsdk.api.XHConstants;

import java.util.TimerTask;

class VoipCallingTimerTask extends TimerTask {
    final StarSocketEventTask task;

    VoipCallingTimerTask(StarSocketEventTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        SelroBexCore core = task.callback.rtcCore;
        int code = core.rtcMediaType == XHConstants.XHRtcMediaTypeEnum.STAR_RTC_MEDIA_TYPE_AUDIO_ONLY ? 1100 : 1000;
        SelroBexCore.sendVoipControlMessage(core, core.voipTargetId, code, null);
    }
}
