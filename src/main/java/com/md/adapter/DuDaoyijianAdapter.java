/*
 * Shows message entries as plain two-line text rows. No click handler is attached, so the rows are
 * display-only.
 */
package com.md.adapter;

import android.content.Context;

import com.md.model.MessageList;
import com.md.yleducationuser.R;
import com.zhy.adapter.recyclerview.CommonAdapter;

import java.util.ArrayList;

public class DuDaoyijianAdapter extends CommonAdapter<MessageList.DataBean> {
    Context mContext;
    ArrayList<MessageList.DataBean> datas = new ArrayList<>();
    public DuDaoyijianAdapter(Context context, int layoutId, ArrayList<MessageList.DataBean> datas) {
        super(context, layoutId, datas);
        this.datas = datas;
        this.mContext = context;
    }

    @Override
    protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, final MessageList.DataBean item, final int position) {
        // 设置数据

        holder.setText(R.id.tv_jianyititle,item.getEducationalName());
        // The second view is filled with the educational id field, whatever its id name suggests.
        holder.setText(R.id.tv_jianyitime,item.getEducationalId());

    }

}
