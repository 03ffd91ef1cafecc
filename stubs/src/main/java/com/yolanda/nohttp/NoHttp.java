/* Stand-in for NoHttp's entry point: string requests, the request queue, and the response cache
   (a SharedPreferences file opened by initialize). */
package com.yolanda.nohttp;

import android.content.Context;
import android.content.SharedPreferences;

import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;

public class NoHttp {
    /**
     * SharedPreferences holds cached bodies here, not NoHttp's own cache store; before initialize,
     * putCache drops the body and getCache gives null.
     */
    private static SharedPreferences cache;

    public static void initialize(Context context) {
        cache = context.getApplicationContext().getSharedPreferences("nohttp_cache", Context.MODE_PRIVATE);
    }

    public static Request<String> createStringRequest(String url, RequestMethod method) {
        return new Request<>(url, method);
    }

    public static RequestQueue newRequestQueue() {
        return new RequestQueue();
    }

    public static DownloadQueue newDownloadQueue() {
        return new DownloadQueue();
    }

    public static void putCache(String key, String body) {
        if (cache != null) cache.edit().putString(key, body).apply();
    }

    public static String getCache(String key) {
        return cache == null ? null : cache.getString(key, null);
    }
}
