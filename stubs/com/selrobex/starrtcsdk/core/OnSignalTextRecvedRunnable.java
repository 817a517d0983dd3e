// Stand-in for the call SDK's media core, no real media or network: where a core would get its
// VoIP engine ready for an incoming call, this only records the caller as the call's target.
package com.selrobex.starrtcsdk.core;

class OnSignalTextRecvedRunnable implements Runnable {
    final StarSocketChatroomTask task;

    OnSignalTextRecvedRunnable(StarSocketChatroomTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.callback.rtcCore.voipTargetId = task.message.fromId;
    }
}
