// Stand-in for the call SDK's player view, part of its media core: it shows no video, so a new
// video size changes nothing.
package com.selrobex.starrtcsdk.core.player;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class StarPlayer extends FrameLayout {
    public View videoView;

    public StarPlayer(Context context) {
        super(context);
    }

    public void setVideoSize(int width, int height) {
    }
}
