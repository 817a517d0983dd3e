// Stand-in for the call SDK's GL video view, part of its media core: it draws nothing.
package com.selrobex.starrtcsdk.core.player.gl_video;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class MediaGLSurfaceView extends GLSurfaceView {
    public MediaGLSurfaceView(Context context) {
        super(context);
    }
}
