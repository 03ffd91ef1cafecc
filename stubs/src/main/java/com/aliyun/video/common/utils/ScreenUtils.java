/* Stand-in for the Aliyun common ScreenUtils: screen width in pixels. */
package com.aliyun.video.common.utils;

import android.content.Context;

public class ScreenUtils {
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
