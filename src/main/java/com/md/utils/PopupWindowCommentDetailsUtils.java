/*
 * Opens a bottom sheet built from the comment-details layout through one shared instance.
 * getShareDialog stores the caller's context, type and callback on that instance, then shows a new
 * dialog that closes on an outside tap.
 */
package com.md.utils;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.md.yleducationuser.R;

public class PopupWindowCommentDetailsUtils {

    private static PopupWindowCommentDetailsUtils instance;
    CustomAppShareDialog dialog;
    private Context activity;
    int mType = 0;
    private int type;
    private PopupYearWindowCallBack callBack;

    public interface PopupYearWindowCallBack {
        void doWork(int value, ScrollView scrollView);
    }

    public static synchronized PopupWindowCommentDetailsUtils getInstance() {
        if (instance == null) {
            instance = new PopupWindowCommentDetailsUtils();
        }
        return instance;
    }


    public void getShareDialog(Context activity, int type, PopupYearWindowCallBack mcallBack) {


        this.activity = activity;
        this.callBack = mcallBack;
        this.mType = type;

        // Each call makes a new dialog and overwrites the dialog field; a dialog from an earlier
        // call is not closed here.
        dialog = new CustomAppShareDialog(this.activity);
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);


    }

    /**
     * Inner and not static, so it can reach the outer instance's fields.
     */
    class CustomAppShareDialog extends BottomBaseDialog<CustomAppShareDialog> {

        public CustomAppShareDialog(Context context) {
            super(context);
        }

        @Override
        public View onCreateView() {
            return View.inflate(mContext, R.layout.pop_commentdetails, null);
        }

        @Override
        public void setUiBeforShow() {

        }

    }


}
