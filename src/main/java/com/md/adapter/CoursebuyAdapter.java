/*
 * Binds purchased-course order rows to a RecyclerView item layout. Each row shows the course
 * image, name and synopsis, hides the price area, and opens the course detail screen on tap. The
 * context and list come from the constructor, and each row's click handler captures its own item.
 */
package com.md.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.makeramen.roundedimageview.RoundedImageView;
import com.md.model.OrderListM;
import com.md.utils.GlideUtils;
import com.md.yleducationuser.CourseInfoActivity;
import com.md.yleducationuser.R;
import com.zhy.adapter.recyclerview.CommonAdapter;

import java.util.ArrayList;

public class CoursebuyAdapter extends CommonAdapter<OrderListM.DataBean> {
    Context mContext;
    ArrayList<OrderListM.DataBean> datas = new ArrayList<>();
    public CoursebuyAdapter(Context context, int layoutId, ArrayList<OrderListM.DataBean> datas) {
        super(context, layoutId, datas);
        this.datas = datas;
        this.mContext = context;
    }

    @Override
    protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, final OrderListM.DataBean item, final int position) {
        // 设置数据
        RoundedImageView v = holder.getView(R.id.img_countrmain);
        GlideUtils.loadImg(item.getCourseImg(), v);
        holder.setText(R.id.tv_corusetitle,item.getCourseName());
        holder.setText(R.id.tv_corusetime,item.getCourseSynopsis());
        // The money area is set to GONE on every bind, so these order rows never show a price.
        holder.getView(R.id.ll_money).setVisibility(View.GONE);

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The course id is passed under "id" rather than any order field, so the detail
                // screen opens the course that was bought.
                mContext.startActivity(new Intent(mContext, CourseInfoActivity.class).putExtra("id",item.getCourseId()));
            }
        });
    }

}
