/*
 * Checks that the core clears its live state when the server reports a stopped push or a stopped
 * download, even with no live listener registered. Each test seeds state, fires the event through
 * the socket callback, runs the main looper and asserts the state is gone.
 */
package com.selrobex.starrtcsdk.core;

import com.selrobex.starrtcsdk.api.XHConstants;
import com.selrobex.starrtcsdk.core.live.StarAudioConfig;
import com.selrobex.starrtcsdk.core.live.StarLiveUserInfo;
import com.selrobex.starrtcsdk.core.pusher.StarVideoPusher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The server's live events handed to the core's socket callback, with no live listener registered.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePushTest extends CallTestSupport {

    @Test
    public void aStoppedPushIsTornDown() {
        // Seeds a running push with one uploader and a pusher, so each of the three assertions has
        // something to clear.
        core.isLivePushing = true;
        core.liveUserInfoList.add(new StarLiveUserInfo());
        core.videoPusher = new StarVideoPusher(RuntimeEnvironment.getApplication(), new StarAudioConfig(),
                SelroBexCore.cropTypeEnum, "PUSHER_TYPE_LIVE", XHConstants.XHRtcMediaTypeEnum.STAR_RTC_MEDIA_TYPE_VIDEO_AND_AUDIO);
        core.socketCallback.onEvent("STARLIVE_EVENT_LIVE_SRC_STOP_OK", null);
        // Runs whatever the event queued on the main looper before the state is checked.
        idle();
        assertFalse(core.isLivePushing);
        assertTrue(core.liveUserInfoList.isEmpty());
        assertNull(core.videoPusher);
    }

    @Test
    public void aStoppedDownloadForgetsItsUploaders() {
        // Only the uploader list is seeded: a stopped download must clear it without any push
        // state present.
        core.liveUserInfoList.add(new StarLiveUserInfo());
        core.socketCallback.onEvent("STARLIVE_EVENT_LIVE_VDN_STOP_OK", null);
        idle();
        assertTrue(core.liveUserInfoList.isEmpty());
    }
}
