/* Stand-in for the Aliyun VOD SDK's AliyunDownloadMediaInfo: one media (vid + quality) and its download state. */
package com.aliyun.vodplayer.downloader;

public class AliyunDownloadMediaInfo {
    public enum Status { Idle, Prepare, Wait, Start, Stop, Complete, Error }

    private String vid;
    private String title;
    private String quality;
    private String coverUrl;
    private Status status = Status.Idle;
    private String savePath;
    private long size;
    private int progress;

    public String getVid() { return vid; }
    public void setVid(String vid) { this.vid = vid; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getQuality() { return quality; }
    public void setQuality(String quality) { this.quality = quality; }
    public String getCoverUrl() { return coverUrl; }
    public void setCoverUrl(String coverUrl) { this.coverUrl = coverUrl; }
    public Status getStatus() { return status; }
    public void setStatus(Status status) { this.status = status; }
    public String getSavePath() { return savePath; }
    public void setSavePath(String savePath) { this.savePath = savePath; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public int getProgress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }
}
