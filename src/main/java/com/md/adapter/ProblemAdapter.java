/*
 * Binds each MessageList.DataBean to one RecyclerView row through CommonAdapter, which inflates
 * the layout given to the constructor and calls convert once for each position it shows.
 */
package com.md.adapter;

import android.content.Context;

import com.md.model.MessageList;
import com.md.yleducationuser.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

public class ProblemAdapter extends CommonAdapter<MessageList.DataBean> {
    ArrayList<MessageList.DataBean> datas = new ArrayList<>();
    Context mContext;

    public ProblemAdapter(Context context, int layoutId, ArrayList<MessageList.DataBean> datas) {
        super(context, layoutId, datas);
        this.datas = datas;
        this.mContext = context;

    }

    @Override
    protected void convert(ViewHolder holder, MessageList.DataBean dataBean, int position) {
        // Both texts come straight from the bean: the educational name goes into tv_shuomingtime
        // and the educational id into tv_shuomingcontent.
        holder.setText(R.id.tv_shuomingtime, dataBean.getEducationalName());
        holder.setText(R.id.tv_shuomingcontent, dataBean.getEducationalId());


    }
}
