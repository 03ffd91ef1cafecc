/*
 * Renders message entries as read-only rows of creation time and content text. No click handler is
 * set, so tapping a row does nothing. Both values are shown as the model returns them, without
 * formatting.
 */
package com.md.adapter;

import android.content.Context;

import com.md.model.MessageList;
import com.md.yleducationuser.R;
import com.zhy.adapter.recyclerview.CommonAdapter;

import java.util.ArrayList;

public class ExplainAdapter extends CommonAdapter<MessageList.DataBean> {
    Context mContext;
    ArrayList<MessageList.DataBean> datas = new ArrayList<>();
    public ExplainAdapter(Context context, int layoutId, ArrayList<MessageList.DataBean> datas) {
        super(context, layoutId, datas);
        this.datas = datas;
        this.mContext = context;
    }

    @Override
    protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, final MessageList.DataBean item, final int position) {
        // 设置数据

        holder.setText(R.id.tv_shuomingtime,item.getCreateTime());
        holder.setText(R.id.tv_shuomingcontent,item.getConent());

    }

}
