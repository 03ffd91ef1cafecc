/*
 * Lets the user pick one age range from four fixed entries built in onCreatePopupView. The adapter
 * checks the row whose label equals the name given to the constructor. Tapping any row posts a
 * DataEvent on the default EventBus tagged "孩子列表年龄" with the row's label and its getEducationalId
 * and getJumpType values, then dismisses the popup. No listener is set on the confirm view, so one
 * tap both chooses and closes.
 */
package com.md.utils;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.flyco.dialog.widget.popup.base.BasePopup;
import com.md.model.MessageList;
import com.md.model.eventbus.DataEvent;
import com.md.yleducationuser.R;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 简单使用自定义弹框
 * <p>
 * 年龄段
 */

public class SimpleCustomagePop extends BasePopup<SimpleCustomagePop> {

    @Bind(R.id.listpopu)
    ListView listpopu;
    @Bind(R.id.tv_popuoneok)
    TextView tvPopuoneok;
    @Bind(R.id.ll_t)
    LinearLayout ll_t;
    /**
     * Label to show as already chosen; the default empty string matches none of the four labels,
     * so no row starts checked.
     */
    String name = "";


    public SimpleCustomagePop(Context context) {
        super(context);
    }

    public SimpleCustomagePop(Context context, String name) {
        super(context);
        this.name = name;
    }


    @Override
    public View onCreatePopupView() {
        View inflate = View.inflate(mContext, R.layout.popu_list, null);
        ButterKnife.bind(this, inflate);
        // Hides the ll_t section of the shared popu_list layout, which this popup does not use.
        ll_t.setVisibility(View.GONE);
        // Each entry is a label plus two strings passed to the three-argument DataBean
        // constructor.
        ArrayList<MessageList.DataBean> messlist = new ArrayList<>();
        messlist.add(new MessageList.DataBean("2-3岁","2","3"));
        messlist.add(new MessageList.DataBean("4-6岁","4","6"));
        messlist.add(new MessageList.DataBean("7-9岁","7","9"));
        messlist.add(new MessageList.DataBean("10-15岁","10","15"));

        PopuListAdapter popuListAdapter = new PopuListAdapter(mContext, R.layout.item_populist, messlist);
        listpopu.setAdapter(popuListAdapter);
        return inflate;
    }

    @Override
    public void setUiBeforShow() {

    }


    public class PopuListAdapter extends CommonAdapter<MessageList.DataBean> {
        ArrayList<MessageList.DataBean> datas = new ArrayList<MessageList.DataBean>();
        Context mContext;

        public PopuListAdapter(Context context, int layoutId, ArrayList<MessageList.DataBean> datas) {
            super(context, layoutId, datas);
            this.datas = datas;
            mContext = context;
        }

        @Override
        protected void convert(ViewHolder viewHolder, final MessageList.DataBean item, int position) {
            final CheckBox view = viewHolder.getView(R.id.cb_popu);
            view.setText(item.getEducationalName());
            // Exact, case-sensitive match on the visible label, e.g. name "4-6岁" checks only the
            // second row.
            if (name.equals(item.getEducationalName())) {
                view.setChecked(true);
            } else {
                view.setChecked(false);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event carries the label first, then the tag, then the two values read
                    // back from the entry.
                    EventBus.getDefault().post(new DataEvent(item.getEducationalName(), "孩子列表年龄", item.getEducationalId(),item.getJumpType()));
                    dismiss();
                }
            });
        }
    }


}
