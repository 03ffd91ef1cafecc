/*
 * Lets the user pick one teacher type from three fixed entries, each built from a label and one
 * code. The adapter checks the row whose label equals the name given to the constructor. A tap
 * posts a DataEvent tagged "老师列表" on the default EventBus with the code first and the label third,
 * then closes the popup.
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
 * 老师类型
 */

public class SimpleCustomteaPop extends BasePopup<SimpleCustomteaPop> {

    @Bind(R.id.listpopu)
    ListView listpopu;
    @Bind(R.id.tv_popuoneok)
    TextView tvPopuoneok;
    @Bind(R.id.ll_t)
    LinearLayout ll_t;
    /**
     * Label to show as already chosen; the default empty string matches none of the three labels,
     * so no row starts checked.
     */
    String name = "";


    public SimpleCustomteaPop(Context context) {
        super(context);
    }

    public SimpleCustomteaPop(Context context, String name) {
        super(context);
        this.name = name;
    }


    @Override
    public View onCreatePopupView() {
        View inflate = View.inflate(mContext, R.layout.popu_list, null);
        ButterKnife.bind(this, inflate);
        // Hides the ll_t section of the shared layout; no listener is set on the confirm view, so
        // a row tap is the only way to choose.
        ll_t.setVisibility(View.GONE);
        ArrayList<MessageList.DataBean> messlist = new ArrayList<>();
        messlist.add(new MessageList.DataBean("影子老师","1"));
        messlist.add(new MessageList.DataBean("家教","2"));
        messlist.add(new MessageList.DataBean("平台直属","3"));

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
            // Exact match on the visible label, e.g. name "家教" checks only the second row.
            if (name.equals(item.getEducationalName())) {
                view.setChecked(true);
            } else {
                view.setChecked(false);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same argument order as the sex popup: code, tag, then label.
                    EventBus.getDefault().post(new DataEvent(item.getEducationalId(), "老师列表", item.getEducationalName()));
                    dismiss();
                }
            });
        }
    }


}
