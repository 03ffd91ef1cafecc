/*
 * Lists children in a group, each with an avatar and an application status label, and opens
 * ChildInfoActivity for the child that is tapped. The status string decides the label: "1" shows
 * 待确认, "2" hides it and "3" shows 拒绝.
 */
package com.md.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.md.model.ChildGroupM;
import com.md.utils.GlideUtils;
import com.md.yleducationuser.ChildInfoActivity;
import com.md.yleducationuser.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

public class XueYuanAdapter extends CommonAdapter<ChildGroupM.DataBean.LtsBean> {
    ArrayList<ChildGroupM.DataBean.LtsBean> datas = new ArrayList<>();
    Context mContext;

    public XueYuanAdapter(Context context, int layoutId, ArrayList<ChildGroupM.DataBean.LtsBean> datas) {
        super(context, layoutId, datas);
        this.datas = datas;
        this.mContext = context;

    }

    @Override
    protected void convert(ViewHolder holder, ChildGroupM.DataBean.LtsBean ltsBean, int position) {

        RoundedImageView iv_xyuan = holder.getView(R.id.img_xyuan);
        GlideUtils.loadCHead(ltsBean.getChildrenHead(), iv_xyuan);
        TextView tv_dairenling = holder.getView(R.id.tv_dairenling);

        // A switch on a String calls hashCode on it, so a null status throws NullPointerException.
        // Values other than "1", "2" and "3" match no case and leave the label as it was.
        switch (ltsBean.getApplyStatus()) {
            case "1":
                tv_dairenling.setVisibility(View.VISIBLE);
                tv_dairenling.setText("待确认");
                break;
            case "2":
                tv_dairenling.setVisibility(View.GONE);
                break;
            case "3":
                tv_dairenling.setText("拒绝");
                tv_dairenling.setVisibility(View.VISIBLE);
                break;
        }

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The intent carries the child id as "id", a fixed "2" as "type", the raw status
                // as "applyStatus" and the applying teacher's id as "appid".
                mContext.startActivity(new Intent(mContext, ChildInfoActivity.class).putExtra("id", ltsBean.getChildrenId()).putExtra("type", "2")
                        .putExtra("applyStatus", ltsBean.getApplyStatus()).putExtra("appid",ltsBean.getApplyTeacherId()));
            }
        });

    }
}
