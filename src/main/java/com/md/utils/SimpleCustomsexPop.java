/*
 * Offers a single choice between two fixed entries, 男 and 女, each built from a label and one code.
 * Unlike the label-based popups, the preselected row is the one whose getEducationalId equals the
 * id given to the constructor. A tap posts a DataEvent tagged "孩子性别" on the default EventBus with
 * the code first and the label third, the reverse of the age and distance popups, then closes the
 * popup.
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
 * 性别
 */

public class SimpleCustomsexPop extends BasePopup<SimpleCustomsexPop> {

    @Bind(R.id.listpopu)
    ListView listpopu;
    @Bind(R.id.tv_popuoneok)
    TextView tvPopuoneok;
    @Bind(R.id.ll_t)
    LinearLayout ll_t;
    /**
     * Code of the current choice; with the default empty string neither "1" nor "0" matches, so
     * both rows start unchecked.
     */
    String id = "";


    public SimpleCustomsexPop(Context context) {
        super(context);
    }

    public SimpleCustomsexPop(Context context, String id) {
        super(context);
        this.id = id;
    }


    @Override
    public View onCreatePopupView() {
        View inflate = View.inflate(mContext, R.layout.popu_list, null);
        ButterKnife.bind(this, inflate);
        // Hides the ll_t section of the shared layout; no listener is set on the confirm view
        // either, so a row tap is the only way to choose.
        ll_t.setVisibility(View.GONE);
        ArrayList<MessageList.DataBean> messlist = new ArrayList<>();
        messlist.add(new MessageList.DataBean("男","1"));
        messlist.add(new MessageList.DataBean("女","0"));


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
            // Compared against the code, not the label: id "0" checks only the 女 row.
            if (id.equals(item.getEducationalId())) {
                view.setChecked(true);
            } else {
                view.setChecked(false);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Puts the code in the first slot and the label in the third, with the tag
                    // between them.
                    EventBus.getDefault().post(new DataEvent(item.getEducationalId(), "孩子性别", item.getEducationalName()));
                    dismiss();
                }
            });
        }
    }


}
