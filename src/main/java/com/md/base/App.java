/*
 * Stores the application instance and screen width in statics at startup, then initialises the
 * NoHttp request layer and the RongIM SDK.
 */
package com.md.base;

import android.app.Application;

import com.yolanda.nohttp.NoHttp;

import io.rong.imkit.RongIM;

/**
 * 应用入口：网络请求与融云初始化
 */
public class App extends Application {
    public static App mInstance;
    //屏幕宽度(px)
    public static int wid;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        wid = getResources().getDisplayMetrics().widthPixels;
        NoHttp.initialize(this);
        RongIM.init(this);
    }
}
