/*
 * Shows a modal agreement dialog through one shared instance. getShareDialog stores the context
 * and both callbacks in fields, then builds and shows CustomAppShareDialog, whose click handlers
 * read those fields. Two links open WebViewActivity with a title in "id" and a page code in
 * "code". The two buttons dismiss the dialog and then run the matching callback. Because the
 * fields belong to the single instance, a later getShareDialog call replaces the context and
 * callbacks that any dialog still on screen will use.
 */
package com.md.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.flyco.dialog.widget.base.BaseDialog;
import com.md.yleducationuser.R;
import com.md.yleducationuser.WebViewActivity;

/**
 * User agreement prompt: agree runs doWork, refuse runs doCancle. Outside touches and back do not
 * close it.
 */
public class PopupWindowXieyi {

    /**
     * Created lazily by getInstance; every caller shares it, and with it the fields below.
     */
    private static PopupWindowXieyi popupWindowXieyi;
    CustomAppShareDialog dialog;
    private Context activity;
    private PopupYearWindowCallBack callBack;
    private PopupYearWindowCallBackCancle callBackCancle;

    public interface PopupYearWindowCallBack {
        void doWork();
    }

    public interface PopupYearWindowCallBackCancle {
        void doCancle();
    }

    /**
     * Synchronized so two threads on first use cannot each create an instance.
     */
    public static synchronized PopupWindowXieyi getInstance() {
        if (popupWindowXieyi == null) {
            popupWindowXieyi = new PopupWindowXieyi();
        }
        return popupWindowXieyi;
    }

    public void getShareDialog(Context activity, PopupYearWindowCallBack mcallBack, PopupYearWindowCallBackCancle callBackCancle) {
        this.activity = activity;
        this.callBack = mcallBack;
        this.callBackCancle = callBackCancle;
        // A new dialog is built on every call; the previous one held in the dialog field is not
        // reused.
        dialog = new CustomAppShareDialog(this.activity);
        dialog.setCancelable(false);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }

    class CustomAppShareDialog extends BaseDialog<CustomAppShareDialog> {

        TextView tv_xieyi_ok, tv_xieyi_no, tv_yhxy, tv_yszc;

        public CustomAppShareDialog(Context context) {
            super(context);
        }

        @Override
        public View onCreateView() {
            // Keeps the four text views in fields because setUiBeforShow attaches its handlers to
            // them.
            View inflate = View.inflate(mContext, R.layout.pop_xieyi, null);
            tv_xieyi_ok = inflate.findViewById(R.id.tv_xieyi_ok);
            tv_xieyi_no = inflate.findViewById(R.id.tv_xieyi_no);
            tv_yhxy = inflate.findViewById(R.id.tv_yhxy);
            tv_yszc = inflate.findViewById(R.id.tv_yszc);
            return inflate;
        }

        @Override
        public void setUiBeforShow() {
            tv_yhxy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The "id" extra carries the page title and "code" picks the page; the privacy
                    // link below sends its own pair the same way.
                    activity.startActivity(new Intent(activity, WebViewActivity.class).putExtra("id", "用户协议").putExtra("code", "help"));
                }
            });
            tv_yszc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(new Intent(activity, WebViewActivity.class).putExtra("id", "隐私政策").putExtra("code", "yszc"));
                }
            });
            tv_xieyi_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first means the dialog is already closed when doWork runs, for
                    // example if doWork opens another screen.
                    dismiss();
                    callBack.doWork();
                }
            });
            tv_xieyi_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    callBackCancle.doCancle();
                }
            });
        }
    }
}
