// Stand-in for the call SDK's media core, no real media or network: where a core would connect its
// VoIP engine to the server that STAR_EVENT_VOIP_SCHEDULE_OK assigned, this only logs the address.
package com.selrobex.starrtcsdk.core;

import com.selrobex.starrtcsdk.core.utils.StarLog;

import org.json.JSONObject;

class SelroBexCore$StarSocketCallback$6$1 implements Runnable {
    final SelroBexCore$StarSocketCallback$6 runnable;
    final JSONObject serverInfo;

    SelroBexCore$StarSocketCallback$6$1(SelroBexCore$StarSocketCallback$6 runnable, JSONObject serverInfo) {
        this.runnable = runnable;
        this.serverInfo = serverInfo;
    }

    @Override
    public void run() {
        StarLog.d(runnable.callback.rtcCore.tag, "VoIP server: " + serverInfo);
    }
}
