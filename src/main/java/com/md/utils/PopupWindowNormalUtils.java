/*
 * Shows a confirm dialog with a message and cancel and OK buttons, through one shared instance.
 * getShareDialog stores the message and callback on that instance before building the dialog. The
 * dialog reads the message when its view is built, and OK runs the callback and then closes.
 */
package com.md.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.flyco.dialog.widget.base.BaseDialog;
import com.md.yleducationuser.R;

public class PopupWindowNormalUtils {

    private static PopupWindowNormalUtils instance;
    CustomAppShareDialog dialog;
    String left_str;
    String right_str;
    String content;
    private Context activity;
    private PopupYearWindowCallBack callBack;

    public interface PopupYearWindowCallBack {
        void doWork();


    }

    public static synchronized PopupWindowNormalUtils getInstance() {
        if (instance == null) {
            instance = new PopupWindowNormalUtils();
        }
        return instance;
    }


    public void getShareDialog(Context activity, String content, PopupYearWindowCallBack mcallBack) {


        this.activity = activity;
        this.callBack = mcallBack;
        // Must be set before the dialog is created and shown, since onCreateView reads content
        // from this field.
        this.content  = content;
        dialog = new CustomAppShareDialog(this.activity);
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
            // The button views are kept in fields because setUiBeforShow, which attaches their
            // listeners, runs after this method.
            View inflate = View.inflate(mContext, R.layout.pop_normal, null);
            tv_pop_cancel = inflate.findViewById(R.id.tv_normal_cancel);
            tv_pop_ok = inflate.findViewById(R.id.tv_normal_ok);
            tv_content = inflate.findViewById(io.rong.imkit.R.id.tv_content);

            tv_content.setText(content);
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

                    // callBack is read from the shared field at tap time, so if another
                    // getShareDialog call has happened since, the newer callback runs.
                    callBack.doWork();
                    dismiss();
                }
            });
        }

    }


}
