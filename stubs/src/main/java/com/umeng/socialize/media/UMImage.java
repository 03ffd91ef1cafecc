/* Stand-in for Umeng share's UMImage: a thumbnail given as a drawable id or an image URL. */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final Object mSource;

    public UMImage(Context context, int resId) {
        mSource = resId;
    }

    public UMImage(Context context, String url) {
        mSource = url;
    }

    @Override
    public String toString() {
        return String.valueOf(mSource);
    }
}
