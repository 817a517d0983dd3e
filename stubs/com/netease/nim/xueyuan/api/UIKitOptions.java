// Stand-in for the IM UI kit's options (the kit is not rebuilt here): the message bubble backgrounds.
package com.netease.nim.xueyuan.api;

public class UIKitOptions {
    public int messageLeftBackground = android.R.color.white;
    public int messageRightBackground = android.R.color.holo_blue_light;
}
