// Stand-in for the Tencent player demo module (not the real module): what SuperPlayerView plays.
package com.tencent.liteav.demo.play;

import com.tencent.liteav.demo.play.v3.SuperPlayerVideoId;

import java.util.List;

public class SuperPlayerModel {
    public int appId;
    public String title;
    public String url;
    public String qualityName;
    public List<SuperPlayerURL> multiURLs;
    public SuperPlayerVideoId videoId;

    public static class SuperPlayerURL {
        public String url;
        public String title;

        public SuperPlayerURL(String url, String title) {
            this.url = url;
            this.title = title;
        }
    }
}
