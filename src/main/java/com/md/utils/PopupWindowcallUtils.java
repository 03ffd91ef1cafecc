/*
 * Forwards a call-confirm request to PopupWindowNormalUtils and wraps the caller's callback in
 * that class's callback type, so callers depend only on this class's interface.
 */
package com.md.utils;

import android.content.Context;

/**
 * A call confirm dialog: the number with cancel and ok, as PopupWindowNormalUtils shows it.
 */
public class PopupWindowcallUtils {

    private static PopupWindowcallUtils popupWindowcallUtils;

    public interface PopupYearWindowCallBack {
        void doWork();
    }

    public static synchronized PopupWindowcallUtils getInstance() {
        if (popupWindowcallUtils == null) {
            popupWindowcallUtils = new PopupWindowcallUtils();
        }
        return popupWindowcallUtils;
    }

    /**
     * The wrapper only relays doWork; mobile is passed on unchanged.
     */
    public void getShareDialog(Context activity, String mobile, final PopupYearWindowCallBack mcallBack) {
        PopupWindowNormalUtils.getInstance().getShareDialog(activity, mobile, new PopupWindowNormalUtils.PopupYearWindowCallBack() {
            @Override
            public void doWork() {
                mcallBack.doWork();
            }
        });
    }
}
