/* Stand-in for the Aliyun player demo module's AlivcDownloadMediaInfo: a row of DownloadView (media + checked). */
package com.aliyun.vodplayerview.view.download;

import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;

public class AlivcDownloadMediaInfo {
    private AliyunDownloadMediaInfo aliyunDownloadMediaInfo;
    private boolean checked;

    public AlivcDownloadMediaInfo(AliyunDownloadMediaInfo info) {
        aliyunDownloadMediaInfo = info;
    }

    public AliyunDownloadMediaInfo getAliyunDownloadMediaInfo() { return aliyunDownloadMediaInfo; }
    public void setAliyunDownloadMediaInfo(AliyunDownloadMediaInfo info) { aliyunDownloadMediaInfo = info; }
    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }
}
