/*
 * Reports the size of Glide's default disk cache folder under the app cache directory as text:
 * getFolderSize sums file lengths recursively through subfolders, and getFormatSize scales that
 * byte count into a unit.
 */
package com.md.utils;

import android.content.Context;

import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.File;
import java.math.BigDecimal;

/**
 * Glide 图片缓存大小
 */
public class GlideCacheUtil {
    private static GlideCacheUtil instance;

    public static GlideCacheUtil getInstance() {
        if (instance == null) instance = new GlideCacheUtil();
        return instance;
    }

    public String getCacheSize(Context context) {
        return getFormatSize(getFolderSize(new File(context.getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR)));
    }

    private long getFolderSize(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) for (File f : files) size += getFolderSize(f);
        return size;
    }

    static String getFormatSize(double size) {
        String[] units = {"KB", "MB", "GB", "TB"};
        // Starts in KB and divides by 1024 while the value stays at least 1024, stopping at TB.
        // For example, 5,242,880 bytes is 5120 KB, then 5 MB, shown as 5.00MB; zero bytes gives
        // 0.00KB.
        double value = size / 1024;
        int i = 0;
        while (value >= 1024 && i < units.length - 1) {
            value /= 1024;
            i++;
        }
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[i];
    }
}
