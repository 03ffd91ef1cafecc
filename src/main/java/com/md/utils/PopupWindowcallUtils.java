package com.md.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.flyco.dialog.widget.base.BaseDialog;
import com.md.yleducationuser.R;

/**
 * A call confirm dialog: shows the number, cancel and call buttons.
 */
public class PopupWindowcallUtils {

    private static PopupWindowcallUtils popupWindowcallUtils;
    CustomAppShareDialog dialog;
    String mobile;
    private PopupYearWindowCallBack callBack;

    public interface PopupYearWindowCallBack {
        void doWork();
    }

    public static synchronized PopupWindowcallUtils getInstance() {
        if (popupWindowcallUtils == null) {
            popupWindowcallUtils = new PopupWindowcallUtils();
        }
        return popupWindowcallUtils;
    }

    public void getShareDialog(Context activity, String mobile, PopupYearWindowCallBack mcallBack) {
        this.callBack = mcallBack;
        this.mobile = mobile;
        dialog = new CustomAppShareDialog(activity);
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
    }

    class CustomAppShareDialog extends BaseDialog<CustomAppShareDialog> {

        TextView tv_pop_cancel, tv_pop_ok, tv_content;

        public CustomAppShareDialog(Context context) {
            super(context);
        }

        @Override
        public View onCreateView() {
            View inflate = View.inflate(mContext, R.layout.pop_normal, null);
            tv_pop_cancel = (TextView) inflate.findViewById(R.id.tv_normal_cancel);
            tv_pop_ok = (TextView) inflate.findViewById(R.id.tv_normal_ok);
            tv_content = (TextView) inflate.findViewById(R.id.tv_content);
            tv_content.setText(mobile);
            tv_pop_ok.setText("呼叫");
            return inflate;
        }

        @Override
        public void setUiBeforShow() {
            tv_pop_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            tv_pop_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    callBack.doWork();
                }
            });
        }
    }
}
