/*
 * Declares a camera preview shown in a StarPlayer: starting and stopping it, switching cameras
 * with or without an index, setting the video rotation and setting the default camera index.
 */
package com.selrobex.starrtcsdk.apiInterface;

import android.content.Context;

import com.selrobex.starrtcsdk.core.player.StarPlayer;

public interface IXHSDKHelper {
    void startPerview(Context context, StarPlayer previewView);

    void stopPerview();

    void switchCamera();

    void switchCamera(int cameraIndex);

    void setVideoRotation(int rotation);

    void setDefaultCameraId(int cameraIndex);
}
