/*
 * Bridges the network library's response callbacks to an HttpListener and adds an optional loading
 * dialog. The dialog is built in the constructor only when a context is given and isLoading is
 * true; it is shown in onStart and dismissed in onFinish. Success and failure are passed to the
 * callback unchanged when one is set.
 */
package com.md.nohttp;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.md.yleducationuser.R;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

/**
 * 请求回调：显示加载框，结果转给HttpListener
 */
public class HttpResponseListener<T> implements OnResponseListener<T> {
    private Context context;
    private CustomDialog mDialog;
    private Request<?> mRequest;
    private HttpListener<T> callback;

    public HttpResponseListener(Context context, Request<?> request, HttpListener<T> httpCallback, boolean isLoading, boolean isCancel) {
        this.context = context;
        this.mRequest = request;
        this.callback = httpCallback;
        if (context != null && isLoading) {
            mDialog = new CustomDialog(context, R.style.CustomDialog);
            mDialog.setContentView(R.layout.dialog_loading);
            if (isCancel) {
                mDialog.setCancelable(true);
                mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // mRequest is the request given to the constructor, so cancelling the
                        // dialog (possible only when isCancel was true) cancels that request.
                        mRequest.cancel();
                    }
                });
            }
        }
    }

    @Override
    public void onStart(int what) {
        // Skips showing when the context is an Activity that is finishing, since showing a dialog
        // on a closing window can throw; a dialog that is already showing is not shown again.
        if (mDialog != null && !mDialog.isShowing() && !(context instanceof Activity && ((Activity) context).isFinishing()))
            mDialog.show();
    }

    @Override
    public void onSucceed(int what, Response<T> response) {
        if (callback != null) callback.onSucceed(what, response);
    }

    @Override
    public void onFailed(int what, Response<T> response) {
        if (callback != null) callback.onFailed(what, response);
    }

    @Override
    public void onFinish(int what) {
        // Dismissal is tied to onFinish rather than to onSucceed or onFailed, so the dialog closes
        // on whatever path reaches onFinish.
        if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
    }
}
