/*
 * Shows a one-button notice dialog, through one shared instance, that an outside tap cannot close.
 * Its OK button closes the dialog and then runs the stored callback. The two-argument
 * getShareDialog sets no cancel listener, so closing with the back key reaches no callback; the
 * three-argument form also reports that case through its cancel callback.
 */
package com.md.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.flyco.dialog.widget.base.BaseDialog;
import com.md.yleducationuser.R;

public class PopupWindowRenZheng {

    private static PopupWindowRenZheng instance;
    CustomAppShareDialog dialog;
    String left_str;
    String right_str;
    String content;
    private Context activity;
    private PopupYearWindowCallBack callBack;
    private PopupYearWindowCallBackCancle callBackCancle;

    public interface PopupYearWindowCallBack {
        void doWork();


    }

    public interface PopupYearWindowCallBackCancle {
        void doCancle();


    }

    public static synchronized PopupWindowRenZheng getInstance() {
        if (instance == null) {
            instance = new PopupWindowRenZheng();
        }
        return instance;
    }


    public void getShareDialog(Context activity, PopupYearWindowCallBack mcallBack) {


        this.activity = activity;
        this.callBack = mcallBack;
        dialog = new CustomAppShareDialog(this.activity);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);//点外面不消失


    }

    public void getShareDialog(Context activity, PopupYearWindowCallBack mcallBack, PopupYearWindowCallBackCancle callBackCancle) {

        this.activity = activity;
        this.callBack = mcallBack;
        this.callBackCancle = callBackCancle;
        dialog = new CustomAppShareDialog(this.activity);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);//点外面不消失
        // Closing it with the back key tells this caller through callBackCancle.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                // callBackCancle here is the method parameter, which hides the field, so later
                // calls that change the field do not change what this listener runs.
                callBackCancle.doCancle();
            }
        });


    }

    class CustomAppShareDialog extends BaseDialog<CustomAppShareDialog> {


        TextView tv_pop_ok, tv_content;

        public CustomAppShareDialog(Context context) {
            super(context);
        }

        @Override
        public View onCreateView() {
            View inflate = View.inflate(mContext, R.layout.poprenzheng, null);
            tv_pop_ok = inflate.findViewById(R.id.tv_normal_ok);
            tv_content = inflate.findViewById(io.rong.imkit.R.id.tv_content);

            return inflate;
        }

        @Override
        public void setUiBeforShow() {

            tv_pop_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dismiss(), unlike cancel, does not fire the cancel listener, so pressing OK
                    // never also runs doCancle.
                    dismiss();
                    // callBack is read from the shared field at tap time, so the callback from the
                    // latest getShareDialog call runs.
                    callBack.doWork();
                }
            });
        }

    }


}
