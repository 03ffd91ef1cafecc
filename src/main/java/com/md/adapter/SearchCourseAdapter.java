/*
 * Lists course search results: convert loads the cover through GlideUtils, fills in the title,
 * synopsis and price, and makes the whole row open CourseInfoActivity for that course.
 */
package com.md.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.makeramen.roundedimageview.RoundedImageView;
import com.md.model.CourseM;
import com.md.utils.GlideUtils;
import com.md.yleducationuser.CourseInfoActivity;
import com.md.yleducationuser.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

public class SearchCourseAdapter extends CommonAdapter<CourseM.DataBean> {
    ArrayList<CourseM.DataBean> datas = new ArrayList<>();
    Context mContext;
    public SearchCourseAdapter(Context context, int layoutId, ArrayList<CourseM.DataBean> datas)
    {
        super(context, layoutId, datas);
         this.datas    =   datas;
         this.mContext =  context;

    }

    @Override
    protected void convert(ViewHolder holder, CourseM.DataBean dataBean, int position)
    {
        RoundedImageView iv_course_pic=holder.getView(R.id.iv_course_pic);
        GlideUtils.loadImgcurriculum(dataBean.getCourseImg(),iv_course_pic);
        holder.setText(R.id.tv_course_title,dataBean.getCourseName());
        holder.setText(R.id.tv_course_content,dataBean.getCourseSynopsis());
        // The price text from getCoursePrice is shown as it is, with no currency suffix added.
        holder.setText(R.id.tv_price,dataBean.getCoursePrice());

        // The listener is replaced on every bind, so a recycled row always opens the course it
        // currently shows.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The course id is sent under the extra key "id".
                mContext.startActivity(new Intent(mContext, CourseInfoActivity.class).putExtra("id", dataBean.getCourseId()));
            }
        });
    }
}
