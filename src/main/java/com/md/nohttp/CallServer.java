/*
 * Holds one shared CallServer instance, created on first request, that owns a single NoHttp
 * request queue, plus a static download queue created separately. Callers get the instance and add
 * requests to it. Each request is wrapped in an HttpResponseListener built from the caller's
 * context, listener and dialog flags. Cancel and stop calls then act on that same queue.
 */
package com.md.nohttp;

import android.content.Context;

import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;

/**
 * 进行封装
 */
public class CallServer {
    private static CallServer callServer;
    /**
     * Created when the single instance is constructed, so every add, cancel and stop call on the
     * instance goes to this one queue.
     */
    private RequestQueue requestQueue = NoHttp.newRequestQueue();
    private static DownloadQueue downloadQueue;

    /**
     * 获取了封装后的请求客户端。
     */
    public static synchronized CallServer getRequestInstance() {
        if (callServer == null) callServer = new CallServer();
        return callServer;
    }


    /**
     * Built on the first call and reused after that; unlike the request queue, it is not tied to
     * the CallServer instance.
     */
    public static DownloadQueue getDownloadInstance() {
        if (downloadQueue == null) downloadQueue = NoHttp.newDownloadQueue();
        return downloadQueue;
    }

    /**
     * @param context      上下文，可以是Activity/Service等
     * @param what         建议每个请求都有有个独立的what，可以按需传入，可以..不传，但是大多数时候请不要重复
     * @param request      请求队列
     * @param httpListener 监听
     * @param isLoading    是否自动弹出提示框。
     * @param isCancel     是否可以通过dialog取消请求。
     */
    public <T> void add(Context context, int what, Request<T> request, HttpListener<T> httpListener, boolean isLoading,
                        boolean isCancel) {
        requestQueue.add(what, request, new HttpResponseListener<T>(context, request, httpListener, isLoading, isCancel));
    }

    /**
     * 默认what为0
     *
     * @param context      上下文，可以是Activity/Service等
     * @param request      请求队列
     * @param httpListener 监听
     * @param isCancel     是否可以通过dialog取消请求。
     */
    public <T> void add(Context context, Request<T> request, HttpListener<T> httpListener, boolean isCancel) {
        // Works like the full add, but with what fixed at 0 and isLoading false, so every request
        // sent through this overload has what 0.
        requestQueue.add(0, request, new HttpResponseListener<T>(context, request, httpListener, false, isCancel));
    }

    /**
     * 取消指定请求。
     *
     * @param sign every请求你的时候传入的标志。
     */
    public void cancelBySign(Object sign) {
        requestQueue.cancelBySign(sign);
    }

    /**
     * 取消所有请求。
     */
    public void cancelAll() {
        requestQueue.cancelAll();
    }

    /**
     * 退出或者中断请求。
     */
    public void stopAll() {
        requestQueue.stop();
    }

}
