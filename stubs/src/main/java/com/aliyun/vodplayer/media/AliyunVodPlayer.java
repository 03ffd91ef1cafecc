/* Stand-in for the Aliyun VOD SDK's AliyunVodPlayer: decodes nothing; keeps the source and the play state and
   reports completion. Tests end playback with complete(). */
package com.aliyun.vodplayer.media;

public class AliyunVodPlayer implements IAliyunVodPlayer {
    private AliyunVidSts vidSts;
    private AliyunLocalSource localSource;
    private boolean prepared;
    private boolean playing;
    private OnCompletionListener onCompletionListener;

    public void prepareAsync(AliyunVidSts vidSts) {
        this.vidSts = vidSts;
        this.localSource = null;
        prepared = true;
        playing = false;
    }

    public void prepareAsync(AliyunLocalSource localSource) {
        this.localSource = localSource;
        this.vidSts = null;
        prepared = true;
        playing = false;
    }

    public void start() { if (prepared) playing = true; }
    public void pause() { playing = false; }
    public void stop() { playing = false; prepared = false; }
    public void changeQuality(String quality) { }
    public void setOnCompletionListener(OnCompletionListener l) { onCompletionListener = l; }

    /** Ends the current playback as if the media had played to its end. */
    public void complete() {
        playing = false;
        if (onCompletionListener != null) onCompletionListener.onCompletion();
    }

    public boolean isPrepared() { return prepared; }
    public boolean isPlaying() { return playing; }
    public AliyunVidSts getVidSts() { return vidSts; }
    public AliyunLocalSource getLocalSource() { return localSource; }
}
