// Stand-in for the call SDK's pusher, part of its media core: it sends no media, so starting and
// stopping it does nothing. It keeps its recorder.
package com.selrobex.starrtcsdk.core.pusher;

import android.content.Context;

import com.selrobex.starrtcsdk.api.XHConstants;
import com.selrobex.starrtcsdk.core.live.StarAudioConfig;

public class StarVideoPusher {
    private IXHRecorder recorder;

    public StarVideoPusher(Context context, StarAudioConfig audioConfig, Object cropType, String pusherType, XHConstants.XHRtcMediaTypeEnum mediaType) {
    }

    public void setRecorder(IXHRecorder recorder) {
        this.recorder = recorder;
    }

    public void resetRecorder(IXHRecorder recorder) {
        this.recorder = recorder;
    }

    public void start() {
    }

    public void stop() {
    }
}
