/*
 * Lists record tool categories by name and opens the routine record screen on tap. Each launch
 * carries the item's tool id, name, study value and child id. It also carries the grade and user
 * name given to the constructor, which are the same for every row.
 */
package com.md.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.md.model.ChildGroupM;
import com.md.yleducationuser.R;
import com.md.yleducationuser.RuXiaoChangGuiActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

public class JiLuAdapter extends CommonAdapter<ChildGroupM.DataBean.LtsBean> {
    /**
     * Set once in the constructor and sent unchanged with every row's launch.
     */
    String mCurrentGrade, mUserName;
    Context mContext;
    ArrayList<ChildGroupM.DataBean.LtsBean> datas = new ArrayList<>();

    public JiLuAdapter(Context context, int layoutId, ArrayList<ChildGroupM.DataBean.LtsBean> datas,
                       String currentGrade, String userName) {
        super(context, layoutId, datas);
        this.datas = datas;
        this.mContext = context;
        this.mCurrentGrade = currentGrade;
        this.mUserName = userName;
    }

    @Override
    protected void convert(ViewHolder holder, final ChildGroupM.DataBean.LtsBean item, int position) {
        holder.setText(R.id.tv_jilu, item.getToolTotalName());
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The study value travels as the "study" extra here, whereas FeedleftAdapter
                // stores it in Params.Study.
                mContext.startActivity(new Intent(mContext, RuXiaoChangGuiActivity.class)
                        .putExtra("id", item.getToolTotalId())
                        .putExtra("title", item.getToolTotalName())
                        .putExtra("study", item.getStudy())
                        .putExtra("currentGrade", mCurrentGrade)
                        .putExtra("userName", mUserName)
                        .putExtra("childrenId", item.getChildrenId())
                );
            }
        });
    }

}
