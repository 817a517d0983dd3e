// Stand-in for the call SDK's media core, no real media or network: where a core would connect its
// VoIP engine to the server that STAR_EVENT_VOIP_SCHEDULE_OK assigned, this only logs the address.
package com.selrobex.starrtcsdk.core;

import com.selrobex.starrtcsdk.core.utils.StarLog;

import org.json.JSONObject;

class VoipScheduleTask implements Runnable {
    final StarSocketEventTask task;
    final JSONObject serverInfo;

    VoipScheduleTask(StarSocketEventTask task, JSONObject serverInfo) {
        this.task = task;
        this.serverInfo = serverInfo;
    }

    @Override
    public void run() {
        StarLog.d(task.callback.rtcCore.tag, "VoIP server: " + serverInfo);
    }
}
