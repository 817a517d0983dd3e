package com.talrevik.LFapp.entity.interestClass;

import java.util.List;

/**
 * A video to play: a VOD app id and file id, or a URL with its other qualities.
 */
public class VideoModel {
    /**
     * Public fields with no accessors. An unset appid reads 0.
     */
    public int appid;
    public String fileid;
    public String videoURL;
    public String title;
    public List<VideoPlayerURL> multiVideoURLs;

    public static class VideoPlayerURL {
        public String url;
        public String title;
    }
}
