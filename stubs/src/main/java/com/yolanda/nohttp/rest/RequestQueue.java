/* Stand-in for NoHttp's RequestQueue: runs requests on a small thread pool and delivers the listener callbacks on
   the main thread. A failed request in REQUEST_NETWORK_FAILED_READ_CACHE mode is answered from the cache. */
package com.yolanda.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import com.yolanda.nohttp.NoHttp;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Request<?>> running = new CopyOnWriteArrayList<>();

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        running.add(request);
        main.post(new Runnable() {
            public void run() {
                listener.onStart(what);
            }
        });
        executor.execute(new Runnable() {
            @SuppressWarnings("unchecked")
            public void run() {
                String body = null;
                boolean ok;
                try {
                    Object[] answer = request.send();
                    body = (String) answer[1];
                    ok = true;
                    int code = (Integer) answer[0];
                    if (code >= 200 && code < 300 && request.getCacheMode() != CacheMode.DEFAULT) {
                        NoHttp.putCache(request.getCacheKey(), body);
                    }
                } catch (IOException e) {
                    body = request.getCacheMode() == CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
                            ? NoHttp.getCache(request.getCacheKey()) : null;
                    ok = body != null;
                }
                final boolean succeed = ok;
                // The body is always the raw response string cast to T, unlike NoHttp, where each
                // request type parses its own result from the response bytes.
                final Response<T> response = new Response<>((T) body);
                main.post(new Runnable() {
                    public void run() {
                        running.remove(request);
                        if (!request.isCanceled()) {
                            if (succeed) listener.onSucceed(what, response);
                            else listener.onFailed(what, response);
                        }
                        listener.onFinish(what);
                    }
                });
            }
        });
    }

    /** The app gives no request a cancel sign, so none matches. */
    public void cancelBySign(Object sign) {
    }

    public void cancelAll() {
        for (Request<?> r : running) r.cancel();
    }

    public void stop() {
        cancelAll();
        executor.shutdownNow();
    }
}
