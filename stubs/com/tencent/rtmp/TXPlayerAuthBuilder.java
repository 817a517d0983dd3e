// Stand-in for the Tencent LiteAV player SDK (not the real SDK): the VOD file to play, named by app id and file id.
package com.tencent.rtmp;

public class TXPlayerAuthBuilder {
    private int appId;
    private String fileId;

    public void setAppId(int appId) { this.appId = appId; }
    public void setFileId(String fileId) { this.fileId = fileId; }
    public int getAppId() { return appId; }
    public String getFileId() { return fileId; }
}
