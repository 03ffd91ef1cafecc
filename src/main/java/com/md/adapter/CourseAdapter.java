/*
 * Binds courses to rows showing the image, name, synopsis and price. Tapping a row opens
 * CourseInfoActivity for that course. Rows are filled by CommonAdapter calling convert for each
 * item in the list given to the constructor, which the adapter also keeps in datas.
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

public class CourseAdapter extends CommonAdapter<CourseM.DataBean> {
    ArrayList<CourseM.DataBean> datas = new ArrayList<>();
    Context mContext;
    public CourseAdapter(Context context, int layoutId, ArrayList<CourseM.DataBean> datas) {
        super(context, layoutId, datas);
        this.datas = datas;
        this.mContext=context;
    }

    @Override
    protected void convert(ViewHolder holder, final CourseM.DataBean data, int position) {
        RoundedImageView img_course= holder.getView(R.id.img_course);
        GlideUtils.loadImgcurriculum(data.getCourseImg(),img_course);
        holder.setText(R.id.course_title,data.getCourseName());
        holder.setText(R.id.tv_cinfo,data.getCourseSynopsis());
        // The price string is displayed exactly as the model returns it, with no formatting or
        // currency added.
        holder.setText(R.id.course_money,data.getCoursePrice());
        // The listener is reattached on each bind, so a recycled row always opens its current
        // course.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The course ID travels under the extra key "id".
                mContext.startActivity(new Intent(mContext, CourseInfoActivity.class).putExtra("id",data.getCourseId()));
            }
        });
    }
}
