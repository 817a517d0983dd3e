// Stand-in for the Tencent player demo module (not the real module): the VOD file id of a SuperPlayerModel.
package com.tencent.liteav.demo.play.v3;

public class SuperPlayerVideoId {
    public String fileId;
}
