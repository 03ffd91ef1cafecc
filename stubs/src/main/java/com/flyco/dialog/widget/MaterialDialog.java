/* Stand-in for FlycoDialog's MaterialDialog: optional title, content text and a row of buttons calling the OnBtnClickL given in the same order. */
package com.flyco.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.base.BaseDialog;

public class MaterialDialog extends BaseDialog<MaterialDialog> {
    private String mContent = "";
    private String[] mBtnTexts = {"取消", "确定"};
    private OnBtnClickL[] mBtnClickLs = new OnBtnClickL[0];
    private boolean mTitleShow = true;
    private TextView mTvTitle;
    private TextView mTvContent;
    private LinearLayout mLlBtns;
    private int mPad;

    public MaterialDialog(Context context) {
        super(context);
    }

    public MaterialDialog content(String content) {
        mContent = content;
        return this;
    }

    public MaterialDialog btnText(String... btnTexts) {
        mBtnTexts = btnTexts;
        return this;
    }

    public MaterialDialog isTitleShow(boolean isTitleShow) {
        mTitleShow = isTitleShow;
        return this;
    }

    public void setOnBtnClickL(OnBtnClickL... onBtnClickLs) {
        mBtnClickLs = onBtnClickLs;
    }

    @Override
    public View onCreateView() {
        int pad = mPad = (int) (16 * mContext.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        mTvTitle = text("温馨提示", 18, Color.BLACK);
        mTvContent = text("", 15, Color.DKGRAY);
        mTvContent.setPadding(0, pad, 0, pad);
        mLlBtns = new LinearLayout(mContext);
        mLlBtns.setGravity(Gravity.END);
        root.addView(mTvTitle);
        root.addView(mTvContent);
        root.addView(mLlBtns);
        return root;
    }

    @Override
    public void setUiBeforShow() {
        mTvTitle.setVisibility(mTitleShow ? View.VISIBLE : View.GONE);
        mTvContent.setText(mContent);
        mLlBtns.removeAllViews();
        for (int i = 0; i < mBtnTexts.length; i++) {
            final int index = i;
            TextView btn = text(mBtnTexts[i], 15, Color.rgb(0x33, 0x99, 0xff));
            btn.setPadding(mPad, mPad / 2, 0, mPad / 2);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index < mBtnClickLs.length && mBtnClickLs[index] != null) {
                        mBtnClickLs[index].onBtnClick();
                    } else {
                        dismiss();
                    }
                }
            });
            mLlBtns.addView(btn);
        }
    }

    private TextView text(String text, int sp, int color) {
        TextView tv = new TextView(mContext);
        tv.setText(text);
        tv.setTextSize(sp);
        tv.setTextColor(color);
        return tv;
    }
}
