/* Stand-in for the Aliyun player demo module's AliyunVodPlayerView: no video is decoded. A plain dark surface shows
   what is loaded and its state; the source goes to mAliyunVodPlayer, which with autoplay is prepared and playing.
   Playback ends through mAliyunVodPlayer.complete(), which calls the OnCompletionListener. */
package com.aliyun.vodplayerview.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunVidSts;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.aliyun.vodplayerview.view.control.ControlView;
import com.aliyun.vodplayerview.view.more.SpeedValue;

public class AliyunVodPlayerView extends FrameLayout {
    public enum Theme { Blue }

    public interface NetConnectedListener {
        void onReNetConnected(boolean isReconnect);
        void onNetUnConnected();
    }

    public AliyunVodPlayer mAliyunVodPlayer = new AliyunVodPlayer();
    public ControlView mControlView;
    private final TextView surface;
    private boolean autoPlay;
    private String title = "";

    public AliyunVodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(30, 30, 30));
        surface = new TextView(context);
        surface.setTextColor(Color.WHITE);
        surface.setGravity(Gravity.CENTER);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mControlView = new ControlView(context);
        addView(mControlView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));
        show("");
    }

    public void setVidSts(AliyunVidSts vidSts) {
        title = vidSts.getTitle() != null ? vidSts.getTitle() : String.valueOf(vidSts.getVid());
        mAliyunVodPlayer.prepareAsync(vidSts);
        if (autoPlay) mAliyunVodPlayer.start();
        show(state());
    }

    public void setLocalSource(AliyunLocalSource localSource) {
        title = localSource.getTitle() != null ? localSource.getTitle() : String.valueOf(localSource.getSource());
        mAliyunVodPlayer.prepareAsync(localSource);
        if (autoPlay) mAliyunVodPlayer.start();
        show(state());
    }

    public void setAutoPlay(boolean autoPlay) { this.autoPlay = autoPlay; }
    /**
     * These setters and stopProgressUpdateTimer have empty bodies in this stub, so the cover
     * image, theme, play cache, forced quality, native log and progress timer are never applied,
     * unlike the Aliyun player view, which acts on each of them.
     */
    public void setCoverUri(String coverUri) { }
    public void setTheme(Theme theme) { }
    public void setPlayingCache(boolean enable, String saveDir, int maxDuration, long maxSize) { }
    public void setVideoForceQuality(boolean force) { }
    public void enableNativeLog() { }
    public void stopProgressUpdateTimer() { }

    public void setOnCompletionListener(IAliyunVodPlayer.OnCompletionListener l) {
        mAliyunVodPlayer.setOnCompletionListener(() -> {
            show("播放结束");
            if (l != null) l.onCompletion();
        });
    }

    /**
     * The listener is ignored in this stub, so network changes never reach it, unlike the Aliyun
     * player view, which reports them through it.
     */
    public void setNetConnectedListener(NetConnectedListener l) { }

    /**
     * The speed is ignored in this stub, so playback speed never changes, unlike the Aliyun player
     * view.
     */
    public void changeSpeed(SpeedValue speed) { }

    public void showErrorTipView(int code, int event, String msg) {
        show(msg);
    }

    public void pause() {
        mAliyunVodPlayer.pause();
        show(state());
    }

    public void onStop() {
        pause();
    }

    public void onDestroy() {
        mAliyunVodPlayer.stop();
    }

    private String state() {
        if (mAliyunVodPlayer.isPlaying()) return "播放中";
        return mAliyunVodPlayer.isPrepared() ? "已暂停" : "";
    }

    private void show(String state) {
        surface.setText(title.isEmpty() ? state : title + "\n" + state);
    }
}
