/* Stand-in for the Aliyun VOD SDK's IAliyunVodPlayer: only its completion listener is used. */
package com.aliyun.vodplayer.media;

public interface IAliyunVodPlayer {
    interface OnCompletionListener {
        void onCompletion();
    }
}
