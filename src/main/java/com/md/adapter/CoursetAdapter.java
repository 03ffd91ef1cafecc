/*
 * Lists course entries from the user index data. Each row loads the course cover, shows name and
 * synopsis, and on tap starts the course detail screen with the course id under "id". Unlike
 * CoursebuyAdapter it leaves the price area alone and writes the title into a different view id.
 */
package com.md.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.makeramen.roundedimageview.RoundedImageView;
import com.md.model.UserIndex;
import com.md.utils.GlideUtils;
import com.md.yleducationuser.CourseInfoActivity;
import com.md.yleducationuser.R;
import com.zhy.adapter.recyclerview.CommonAdapter;

import java.util.ArrayList;

public class CoursetAdapter extends CommonAdapter<UserIndex.DataBean.LcsBean> {
    Context mContext;
    ArrayList<UserIndex.DataBean.LcsBean> datas = new ArrayList<>();
    public CoursetAdapter(Context context, int layoutId, ArrayList<UserIndex.DataBean.LcsBean> datas) {
        super(context, layoutId, datas);
        this.datas = datas;
        this.mContext = context;
    }

    @Override
    protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, final UserIndex.DataBean.LcsBean item, final int position) {
        // 设置数据
        RoundedImageView v = holder.getView(R.id.img_countrmain);
        // Uses the curriculum variant of the image loader, where the order list uses loadImg.
        GlideUtils.loadImgcurriculum(item.getCourseImg(), v);
        holder.setText(R.id.tv_coursetitle,item.getCourseName());
        holder.setText(R.id.tv_corusetime,item.getCourseSynopsis());

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is set again on every bind, so a recycled row always opens the item
                // it currently shows.
                mContext.startActivity(new Intent(mContext, CourseInfoActivity.class).putExtra("id",item.getCourseId()));
            }
        });
    }

}
