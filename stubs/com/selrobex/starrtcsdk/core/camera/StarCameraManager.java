// Stand-in for the call SDK's camera, part of its media core: no real camera. It keeps the index
// asked for; a rotation changes nothing.
package com.selrobex.starrtcsdk.core.camera;

public class StarCameraManager {
    private static StarCameraManager instance;

    private int cameraIndex;

    public static StarCameraManager getInstance() {
        if (instance == null) {
            instance = new StarCameraManager();
        }
        return instance;
    }

    /** Back (0) to front (1) and back again. */
    public void switchCamera() {
        cameraIndex = cameraIndex == 0 ? 1 : 0;
    }

    public void switchCamera(int cameraIndex) {
        this.cameraIndex = cameraIndex;
    }

    public int getCameraIndex() {
        return cameraIndex;
    }

    public void setVideoRotation(int rotation) {
    }
}
