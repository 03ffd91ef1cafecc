/* Stand-in for the Aliyun player demo module's PlayParameter, as the app customised it: the current play
   source and credentials, shared process-wide. */
package com.aliyun.vodplayerview.constants;

import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;

import java.util.ArrayList;
import java.util.List;

public class PlayParameter {
    public static String PLAY_PARAM_TYPE = "vidsts";
    public static String PLAY_PARAM_VID = "";
    public static String PLAY_PARAM_AK_ID = "";
    public static String PLAY_PARAM_AK_SECRE = "";
    public static String PLAY_PARAM_SCU_TOKEN = "";
    public static String PLAY_PARAM_URL = "";
    public static List<AliyunDownloadMediaInfo> aliyunDownloadMediaInfoList = new ArrayList<>();
    public static List<AliyunDownloadMediaInfo> downloadVideolist = new ArrayList<>();
}
