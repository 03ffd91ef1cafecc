/* Stand-in for FlycoDialog's ActionSheetDialog: a bottom list of items (OnOperItemClickL) with an optional title and a cancel row. */
package com.flyco.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.base.BottomBaseDialog;

public class ActionSheetDialog extends BottomBaseDialog<ActionSheetDialog> {
    private final String[] mItems;
    private String mTitle = "提示";
    private boolean mTitleShow = true;
    private float mTitleTextSize = 16;
    private int mItemTextColor = Color.BLACK;
    private String mCancelText = "取消";
    private OnOperItemClickL mOnOperItemClickL;
    private TextView mTvTitle;
    private TextView mTvCancel;

    /**
     * animateView is ignored in this stub, unlike FlycoDialog's ActionSheetDialog, which passes it
     * on to BottomBaseDialog for its show and dismiss animation.
     */
    public ActionSheetDialog(Context context, String[] items, View animateView) {
        super(context);
        mItems = items;
    }

    public ActionSheetDialog title(String title) {
        mTitle = title;
        return this;
    }

    public ActionSheetDialog isTitleShow(boolean isTitleShow) {
        mTitleShow = isTitleShow;
        return this;
    }

    public ActionSheetDialog titleTextSize_SP(float titleTextSize) {
        mTitleTextSize = titleTextSize;
        return this;
    }

    public ActionSheetDialog itemTextColor(int itemTextColor) {
        mItemTextColor = itemTextColor;
        return this;
    }

    public ActionSheetDialog cancelText(String cancelText) {
        mCancelText = cancelText;
        return this;
    }

    public void setOnOperItemClickL(OnOperItemClickL onOperItemClickL) {
        mOnOperItemClickL = onOperItemClickL;
    }

    @Override
    public View onCreateView() {
        final int pad = (int) (14 * mContext.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        mTvTitle = row(pad);
        mTvTitle.setTextColor(Color.GRAY);
        ListView list = new ListView(mContext);
        list.setAdapter(new ArrayAdapter<String>(mContext, 0, mItems) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = convertView == null ? row(pad) : (TextView) convertView;
                tv.setText(getItem(position));
                tv.setTextColor(mItemTextColor);
                return tv;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnOperItemClickL != null) mOnOperItemClickL.onOperItemClick(parent, view, position, id);
            }
        });
        mTvCancel = row(pad);
        mTvCancel.setTextColor(Color.BLACK);
        mTvCancel.setBackgroundColor(Color.rgb(0xee, 0xee, 0xee));
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(mTvTitle);
        root.addView(list);
        root.addView(mTvCancel);
        return root;
    }

    @Override
    public void setUiBeforShow() {
        mTvTitle.setText(mTitle);
        mTvTitle.setTextSize(mTitleTextSize);
        mTvTitle.setVisibility(mTitleShow ? View.VISIBLE : View.GONE);
        mTvCancel.setText(mCancelText);
    }

    private TextView row(int pad) {
        TextView tv = new TextView(mContext);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(16);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }
}
