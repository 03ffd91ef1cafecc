/* Stand-in for the Aliyun VOD SDK's AliyunDownloadManager: really downloads a media file from
   <yleducation.baseIp>/vod/<vid> into the download dir on a background thread and reports on the main thread.
   Its record of downloads is DownloadDataProvider's store (kept across restarts). */
package com.aliyun.vodplayer.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.aliyun.vodplayer.media.AliyunVidSts;
import com.aliyun.vodplayerview.view.download.DownloadDataProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike the Aliyun VOD SDK, which fetches media through the VOD service with the STS credentials
 * and can encrypt files with the secret image, this stub reads neither the credentials nor the
 * secret image path; it uses only the vid, title and quality of a request and the download dir and
 * max count of the config.
 */
public class AliyunDownloadManager {
    private static AliyunDownloadManager instance;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AliyunDownloadConfig config = new AliyunDownloadConfig();
    private AliyunDownloadInfoListener listener;
    private final Map<String, Task> running = new HashMap<>();
    private final List<AliyunDownloadMediaInfo> waiting = new ArrayList<>();

    private static class Task {
        final AliyunDownloadMediaInfo info;
        volatile boolean cancelled;

        Task(AliyunDownloadMediaInfo info) { this.info = info; }
    }

    private AliyunDownloadManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AliyunDownloadManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AliyunDownloadManager(context);
        }
        return instance;
    }

    /**
     * This is empty here, while the SDK turns on its native logging.
     */
    public static void enableNativeLog() {
    }

    public void setDownloadConfig(AliyunDownloadConfig config) { this.config = config; }

    /**
     * The callback is dropped and never called here, while the SDK calls it to get fresh STS
     * credentials for a download.
     */
    public void setRefreshStsCallback(AliyunRefreshStsCallback callback) { }

    public void setDownloadInfoListener(AliyunDownloadInfoListener listener) { this.listener = listener; }

    /** Reports one media for the vid (quality from the request, "LD" if none). */
    public void prepareDownloadMedia(AliyunVidSts vidSts) {
        // The SDK looks the video up on the VOD service before reporting, while here no request is
        // made and the list always holds one entry.
        AliyunDownloadMediaInfo info = new AliyunDownloadMediaInfo();
        info.setVid(vidSts.getVid());
        info.setTitle(vidSts.getTitle());
        info.setQuality(TextUtils.isEmpty(vidSts.getQuality()) ? "LD" : vidSts.getQuality());
        info.setStatus(AliyunDownloadMediaInfo.Status.Prepare);
        info.setSavePath(pathFor(info));
        final List<AliyunDownloadMediaInfo> infos = new ArrayList<>();
        infos.add(info);
        main.post(() -> {
            if (listener != null) listener.onPrepared(infos);
        });
    }

    public void addDownloadMedia(AliyunDownloadMediaInfo info) {
        if (info.getSavePath() == null) info.setSavePath(pathFor(info));
    }

    public void startDownloadMedia(AliyunDownloadMediaInfo info) {
        String key = key(info);
        if (running.containsKey(key) || waiting.contains(info)) return;
        if (info.getSavePath() == null) info.setSavePath(pathFor(info));
        if (running.size() >= config.getMaxNums()) {
            info.setStatus(AliyunDownloadMediaInfo.Status.Wait);
            waiting.add(info);
            main.post(() -> {
                if (listener != null) listener.onWait(info);
            });
            return;
        }
        final Task task = new Task(info);
        running.put(key, task);
        info.setStatus(AliyunDownloadMediaInfo.Status.Start);
        info.setProgress(0);
        DownloadDataProvider.getSingleton(context).addDownloadMediaInfo(info);
        main.post(() -> {
            if (listener != null && running.get(key) == task) listener.onStart(info);
        });
        new Thread(() -> download(key, task), "aliyun-download-" + info.getVid()).start();
    }

    public void stopDownloadMedia(AliyunDownloadMediaInfo info) {
        Task task = running.remove(key(info));
        boolean wasWaiting = waiting.remove(info);
        if (task == null && !wasWaiting) return;
        if (task != null) {
            task.cancelled = true;
            task.info.setStatus(AliyunDownloadMediaInfo.Status.Stop);
        }
        info.setStatus(AliyunDownloadMediaInfo.Status.Stop);
        DownloadDataProvider.getSingleton(context).addDownloadMediaInfo(info);
        main.post(() -> {
            if (listener != null) listener.onStop(info);
        });
        startNext();
    }

    /** Drops the media without callbacks (a running download is cancelled). */
    public void removeDownloadMedia(AliyunDownloadMediaInfo info) {
        Task task = running.remove(key(info));
        if (task != null) task.cancelled = true;
        waiting.remove(info);
        startNext();
    }

    public void stopDownloadMedias(List<AliyunDownloadMediaInfo> infos) {
        for (AliyunDownloadMediaInfo info : new ArrayList<>(infos)) stopDownloadMedia(info);
    }

    private void startNext() {
        if (!waiting.isEmpty() && running.size() < config.getMaxNums()) {
            startDownloadMedia(waiting.remove(0));
        }
    }

    private static String key(AliyunDownloadMediaInfo info) {
        return info.getVid() + "_" + info.getQuality();
    }

    private String pathFor(AliyunDownloadMediaInfo info) {
        String dir = config.getDownloadDir();
        File folder = dir != null ? new File(dir) : new File(context.getFilesDir(), "aliyun_download");
        return new File(folder, key(info) + ".mp4").getAbsolutePath();
    }

    /** Background thread: fetches the file and posts progress, completion or error to the main thread. */
    private void download(String key, Task task) {
        HttpURLConnection connection = null;
        try {
            String base = System.getProperty("yleducation.baseIp", "http://api.example/app");
            URL url = new URL(base + "/vod/" + URLEncoder.encode(task.info.getVid(), "UTF-8"));
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                fail(key, task, code, "HTTP " + code + " " + connection.getResponseMessage());
                return;
            }
            long total = connection.getContentLength();
            File out = new File(task.info.getSavePath());
            if (out.getParentFile() != null) out.getParentFile().mkdirs();
            long done = 0;
            int last = 0;
            try (InputStream in = connection.getInputStream(); OutputStream os = new FileOutputStream(out)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (task.cancelled) return;
                    os.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        final int percent = (int) (done * 100 / total);
                        if (percent != last && percent < 100) {
                            last = percent;
                            main.post(() -> {
                                if (running.get(key) != task) return;
                                task.info.setProgress(percent);
                                if (listener != null) listener.onProgress(task.info, percent);
                            });
                        }
                    }
                }
            }
            final long size = done;
            main.post(() -> {
                if (running.get(key) != task) return;
                running.remove(key);
                task.info.setSize(size);
                task.info.setProgress(100);
                task.info.setStatus(AliyunDownloadMediaInfo.Status.Complete);
                DownloadDataProvider.getSingleton(context).addDownloadMediaInfo(task.info);
                if (listener != null) listener.onCompletion(task.info);
                startNext();
            });
        } catch (IOException e) {
            fail(key, task, -1, String.valueOf(e.getMessage()));
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private void fail(String key, Task task, int code, String msg) {
        main.post(() -> {
            if (running.get(key) != task) return;
            running.remove(key);
            task.info.setStatus(AliyunDownloadMediaInfo.Status.Error);
            DownloadDataProvider.getSingleton(context).addDownloadMediaInfo(task.info);
            // The request id is always empty here, while the SDK passes the id of the failed
            // request.
            if (listener != null) listener.onError(task.info, code, msg, "");
            startNext();
        });
    }
}
