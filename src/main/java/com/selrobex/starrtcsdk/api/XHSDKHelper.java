/*
 * Stateless helpers for local camera preview and camera choice that forward to the core and camera
 * manager singletons and keep SelroBexCore.defaultCameraIndex in step with the camera chosen here.
 */
package com.selrobex.starrtcsdk.api;

import android.content.Context;

import com.selrobex.starrtcsdk.KeepMe;
import com.selrobex.starrtcsdk.apiInterface.IXHSDKHelper;
import com.selrobex.starrtcsdk.core.SelroBexCore;
import com.selrobex.starrtcsdk.core.camera.StarCameraManager;
import com.selrobex.starrtcsdk.core.player.StarPlayer;

@KeepMe
public class XHSDKHelper implements IXHSDKHelper {

    @Override
    public void startPerview(Context context, StarPlayer previewView) {
        // The view is given the core's large video size before preview starts on it.
        previewView.setVideoSize(SelroBexCore.bigVideoW,SelroBexCore.bigVideoH);
        SelroBexCore.getInstance().startPreview(context,previewView);
    }

    @Override
    public void stopPerview() {
        SelroBexCore.getInstance().stopPreview();
    }

    @Override
    public void switchCamera() {
        StarCameraManager.getInstance().switchCamera();
        // After a toggle, the manager's new index is read back and stored as the default, so the
        // stored default follows the toggle.
        SelroBexCore.defaultCameraIndex = StarCameraManager.getInstance().getCameraIndex();
    }

    @Override
    public void switchCamera(int cameraIndex) {
        StarCameraManager.getInstance().switchCamera(cameraIndex);
        SelroBexCore.defaultCameraIndex = cameraIndex;
    }

    @Override
    public void setVideoRotation(int rotation) {
        StarCameraManager.getInstance().setVideoRotation(rotation);
    }

    @Override
    public void setDefaultCameraId(int cameraIndex) {
        // Only records the default; unlike switchCamera(int), the active camera is not switched.
        SelroBexCore.defaultCameraIndex = cameraIndex;
    }

}
