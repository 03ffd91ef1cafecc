/*
 * Displays course reviews, one per row, with the reviewer's avatar, nickname, time and review
 * text. The avatar loads through GlideUtils.loadImg and the other fields are copied straight into
 * text views. Rows have no click handling.
 */
package com.md.adapter;

import android.content.Context;

import com.makeramen.roundedimageview.RoundedImageView;
import com.md.model.PingJiaM;
import com.md.utils.GlideUtils;
import com.md.yleducationuser.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

public class CoursePjAdapter extends CommonAdapter<PingJiaM.DataBean> {
    ArrayList<PingJiaM.DataBean> datas = new ArrayList<>();
    Context mContext;
    public CoursePjAdapter(Context context, int layoutId, ArrayList<PingJiaM.DataBean> datas) {
        super(context, layoutId, datas);
        this.datas = datas;
        this.mContext=context;
    }

    @Override
    protected void convert(ViewHolder holder, PingJiaM.DataBean data, int position) {
        RoundedImageView img_pj= holder.getView(R.id.img_pj);
        GlideUtils.loadImg(data.getAvatar(),img_pj);
        holder.setText(R.id.tv_pjname,data.getNickName());
        holder.setText(R.id.tv_pjtime,data.getCreateTime());
        holder.setText(R.id.tv_pjcontent,data.getEvaluateInfo());

    }
}
