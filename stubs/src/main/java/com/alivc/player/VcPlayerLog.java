/* Stand-in for the Aliyun player's VcPlayerLog: plain logcat. */
package com.alivc.player;

import android.util.Log;

public class VcPlayerLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
