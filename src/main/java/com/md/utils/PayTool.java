/*
 * Starts an Alipay payment through PayTask.payV2 on a new thread, since that call blocks until the
 * payment UI returns, and passes the result's resultStatus to the caller's PayCallback.
 */
package com.md.utils;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付
 */
public class PayTool {

    private static PayTool instance;

    public static PayTool getInstance() {
        if (instance == null) {
            instance = new PayTool();
        }
        return instance;
    }


    public void startPay(final Activity context, final PayCallback callback, final String info) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    PayTask alipay = new PayTask(context);
                    Map<String, String> result = alipay.payV2(info, true);
                    // Runs on the worker thread, so a callback must switch to the UI thread before
                    // touching views; if any step throws, the trace is printed and the callback is
                    // not called.
                    callback.doWork(result.get("resultStatus"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    public interface PayCallback {
        void doWork(String code);
    }

}
