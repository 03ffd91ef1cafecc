/* Stand-in for the Aliyun player demo module's DownloadDataProvider: the list of downloads, kept in a JSON file in
   the app's files dir so it survives restarts. One entry per vid + quality. */
package com.aliyun.vodplayerview.view.download;

import android.content.Context;
import android.util.Log;

import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class DownloadDataProvider {
    private static DownloadDataProvider instance;

    private final Context context;
    private final File file;
    private final ArrayList<AliyunDownloadMediaInfo> infos = new ArrayList<>();

    private DownloadDataProvider(Context context) {
        this.context = context;
        file = new File(context.getFilesDir(), "aliyun_downloads.json");
        load();
    }

    public static synchronized DownloadDataProvider getSingleton(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) instance = new DownloadDataProvider(app);
        return instance;
    }

    public ArrayList<AliyunDownloadMediaInfo> getAllDownloadMediaInfo() {
        return infos;
    }

    public boolean hasAdded(AliyunDownloadMediaInfo info) {
        return indexOf(info) >= 0;
    }

    /** Adds the media, or replaces the entry with the same vid and quality; then saves. */
    public void addDownloadMediaInfo(AliyunDownloadMediaInfo info) {
        int i = indexOf(info);
        if (i >= 0) infos.set(i, info);
        else infos.add(info);
        save();
    }

    /** Removes the entry and its downloaded file. */
    public void deleteDownloadMediaInfo(AliyunDownloadMediaInfo info) {
        int i = indexOf(info);
        if (i >= 0) infos.remove(i);
        AliyunDownloadManager.getInstance(context).removeDownloadMedia(info);
        if (info.getSavePath() != null) new File(info.getSavePath()).delete();
        save();
    }

    private int indexOf(AliyunDownloadMediaInfo info) {
        for (int i = 0; i < infos.size(); i++) {
            AliyunDownloadMediaInfo o = infos.get(i);
            if (String.valueOf(o.getVid()).equals(String.valueOf(info.getVid()))
                    && String.valueOf(o.getQuality()).equals(String.valueOf(info.getQuality()))) {
                return i;
            }
        }
        return -1;
    }

    private void load() {
        if (!file.exists()) return;
        try (InputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int n = 0;
            while (n < bytes.length) {
                int r = in.read(bytes, n, bytes.length - n);
                if (r < 0) break;
                n += r;
            }
            JSONArray array = new JSONArray(new String(bytes, 0, n, StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                AliyunDownloadMediaInfo info = new AliyunDownloadMediaInfo();
                info.setVid(o.optString("vid", null));
                info.setTitle(o.optString("title", null));
                info.setQuality(o.optString("quality", null));
                info.setCoverUrl(o.optString("coverUrl", null));
                info.setSavePath(o.optString("savePath", null));
                info.setSize(o.optLong("size"));
                info.setProgress(o.optInt("progress"));
                AliyunDownloadMediaInfo.Status status = AliyunDownloadMediaInfo.Status.valueOf(o.getString("status"));
                // a download that was running or waiting when the app ended is now stopped
                if (status == AliyunDownloadMediaInfo.Status.Start || status == AliyunDownloadMediaInfo.Status.Wait) {
                    status = AliyunDownloadMediaInfo.Status.Stop;
                }
                info.setStatus(status);
                infos.add(info);
            }
        } catch (IOException | JSONException | IllegalArgumentException e) {
            Log.w("DownloadDataProvider", "cannot read " + file, e);
        }
    }

    private void save() {
        try (OutputStream out = new FileOutputStream(file)) {
            JSONArray array = new JSONArray();
            for (AliyunDownloadMediaInfo info : infos) {
                array.put(new JSONObject()
                        .put("vid", info.getVid())
                        .put("title", info.getTitle())
                        .put("quality", info.getQuality())
                        .put("coverUrl", info.getCoverUrl())
                        .put("savePath", info.getSavePath())
                        .put("size", info.getSize())
                        .put("progress", info.getProgress())
                        .put("status", info.getStatus().name()));
            }
            out.write(array.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            Log.w("DownloadDataProvider", "cannot write " + file, e);
        }
    }
}
