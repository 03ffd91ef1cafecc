/* Stand-in for the Aliyun player demo module's Common: the asset copy (the encryption file) needs nothing here,
   so it reports success, posted to the main thread. */
package com.aliyun.vodplayerview.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Common {
    private static Common instance;

    public interface FileOperateCallback {
        void onSuccess();
        void onFailed(String error);
    }

    public static synchronized Common getInstance(Context context) {
        if (instance == null) instance = new Common();
        return instance;
    }

    public Common copyAssetsToSD(String srcAssetDir, String destSdDir) {
        return this;
    }

    public void setFileOperateCallback(final FileOperateCallback callback) {
        new Handler(Looper.getMainLooper()).post(callback::onSuccess);
    }

    public void onDestroy() {
    }
}
