/*
 * Binds teacher cards: avatar, years of teaching, gender icon, VIP and pass badges, a one-to-five
 * star rating from the quality score, intro, name and field. Tapping a card opens
 * TeacherInfoActivity for that teacher's user id. The string flags are compared with fixed codes,
 * and any other value takes the fallback branch.
 */
package com.md.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.hedgehog.ratingbar.RatingBar;
import com.makeramen.roundedimageview.RoundedImageView;
import com.md.model.UserIndex;
import com.md.utils.GlideUtils;
import com.md.yleducationuser.R;
import com.md.yleducationuser.TeacherInfoActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

public class TeacherAdapter extends CommonAdapter<UserIndex.DataBean.LtsBean> {
    ArrayList<UserIndex.DataBean.LtsBean> datas = new ArrayList<>();
    Context mContext;

    public TeacherAdapter(Context context, int layoutId, ArrayList<UserIndex.DataBean.LtsBean> datas) {
        super(context, layoutId, datas);
        this.datas = datas;
        this.mContext = context;

    }

    @Override
    protected void convert(ViewHolder holder, UserIndex.DataBean.LtsBean dataBean, int position) {


        RatingBar rating_bar = holder.getView(R.id.rating_bar);
        // The rating is reset first because rows are recycled. Rows with no score or a negative
        // score stay at 0 stars.
        rating_bar.setStar(0);
        RoundedImageView img_head = holder.getView(R.id.img_head);
        ImageView imv_ispass=holder.getView(R.id.imv_ispass);

        ImageView img_sex = holder.getView(R.id.img_sex);
        ImageView img_vip = holder.getView(R.id.img_vip);
        GlideUtils.loadImgtea(dataBean.getAvatar(), img_head);
        // TextUtils.isEmpty also covers null, so a missing age shows "0年教龄", while an age of "5"
        // shows "5年教龄".
        if (TextUtils.isEmpty(dataBean.getNowAge())) {
            holder.setText(R.id.tv_jiaolin, "0年教龄");
        } else {
            holder.setText(R.id.tv_jiaolin, dataBean.getNowAge() + "年教龄");
        }
        // Only "1" picks the male icon; "0", null or any other value shows the female icon.
        // Putting the constant first in the equals call keeps a null sex from throwing.
        if ("1".equals(dataBean.getSex())) {
            img_sex.setImageResource(R.drawable.icon_man);
        } else {
            img_sex.setImageResource(R.drawable.icon_female);
        }
        // The VIP badge shows only for "1" and is hidden otherwise, so recycled rows don't keep
        // it.
        if ("1".equals(dataBean.getVip())) {
            img_vip.setVisibility(View.VISIBLE);
        } else {
            img_vip.setVisibility(View.GONE);
        }
        // The pass badge shows only for status "2".
        if ("2".equals(dataBean.getPass())) {
            imv_ispass.setVisibility(View.VISIBLE);
        } else {
            imv_ispass.setVisibility(View.GONE);
        }
//星级评分
//评价(0 - 100)，返回一颗亮星星；
//评价(大于100 - 200)，返回两颗亮星星；
//评价(大于200 - 300)，返回三颗亮星星；
//评价(大于300 - 400)，返回四颗亮星星；
//评价(大于400) )，返回五颗亮星星。

        if (!TextUtils.isEmpty(dataBean.getQualityScore())) {

            // Non-numeric text makes parseDouble throw NumberFormatException, which is not caught
            // here. Leading and trailing spaces are accepted.
            double d = Double.parseDouble(dataBean.getQualityScore());
            // Each band includes its upper bound: 100 gives 1 star, 100.5 gives 2, 400 gives 4 and
            // 401 gives 5. "NaN" fails every test and keeps the reset value of 0.
            if (d >= 0 && d <= 100) {
                rating_bar.setStar(1);
            } else if (d > 100 && d <= 200) {
                rating_bar.setStar(2);
            } else if (d > 200 && d <= 300) {
                rating_bar.setStar(3);
            } else if (d > 300 && d <= 400) {
                rating_bar.setStar(4);
            } else if (d > 400) {
                rating_bar.setStar(5);
            }

        }


        holder.setText(R.id.tv_content, dataBean.getTeacherInfo());
        // The nickname is followed by the suffix "老师".
        holder.setText(R.id.tv_name, dataBean.getNickName() + "老师");
        holder.setText(R.id.tv_field, dataBean.getProfessionName());


        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The teacher is identified by getUserId, sent under the extra key "id".
                mContext.startActivity(new Intent(mContext, TeacherInfoActivity.class).putExtra("id", dataBean.getUserId()));
            }
        });


    }
}
