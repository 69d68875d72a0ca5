/*
 * A plain holder for one download row's vid, fdn, video type and status. DownloadVideoDao fills it
 * from the table and reads it back when saving. It carries no user id, which the dao takes as a
 * separate argument.
 */
package com.lanvezo.app.pluginplayer.store.bean;

/**
 * One stored video download: which video and episode, its kind and its status.
 */
public class DownloadVideoInfo {
    private String vid;
    private String fdn;
    private int videoType;
    private int downloadStatus;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getFdn() {
        return fdn;
    }

    public void setFdn(String fdn) {
        this.fdn = fdn;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }
}
