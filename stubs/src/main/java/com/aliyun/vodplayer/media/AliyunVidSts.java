/* Stand-in for the Aliyun VOD SDK's AliyunVidSts: a video id with its STS credentials. */
package com.aliyun.vodplayer.media;

public class AliyunVidSts {
    private String vid;
    private String acId;
    private String akSceret;
    private String securityToken;
    private String title;
    private String quality;

    public String getVid() { return vid; }
    public void setVid(String vid) { this.vid = vid; }
    public String getAcId() { return acId; }
    public void setAcId(String acId) { this.acId = acId; }
    public String getAkSceret() { return akSceret; }
    public void setAkSceret(String akSceret) { this.akSceret = akSceret; }
    public String getSecurityToken() { return securityToken; }
    public void setSecurityToken(String securityToken) { this.securityToken = securityToken; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getQuality() { return quality; }
    public void setQuality(String quality) { this.quality = quality; }
}
