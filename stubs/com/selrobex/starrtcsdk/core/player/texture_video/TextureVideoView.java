// Stand-in for the call SDK's texture video view, part of its media core: it draws nothing.
package com.selrobex.starrtcsdk.core.player.texture_video;

import android.content.Context;
import android.view.TextureView;

public class TextureVideoView extends TextureView {
    public TextureVideoView(Context context) {
        super(context);
    }
}
