/*
 * Binds the user's teachers for a RecyclerView in swipe-reveal rows. Each row shows claim status,
 * avatar, teaching years, sex and VIP icons, and a star rating of 1 to 5 derived from a quality
 * score. The revealed unbind button calls commonGet.Delete_Teacher. On success it removes the item
 * from the shared list, redraws and closes the panel. Tapping the info area opens
 * TeacherInfoActivity with the teacher id.
 */
package com.md.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.hedgehog.ratingbar.RatingBar;
import com.makeramen.roundedimageview.RoundedImageView;
import com.md.model.UserIndex;
import com.md.utils.CommonUtil;
import com.md.utils.GlideUtils;
import com.md.utils.commonGet;
import com.md.yleducationuser.R;
import com.md.yleducationuser.TeacherInfoActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

/**
 * 我的老师adaper
 */

public class MyTeacherAdapter extends CommonAdapter<UserIndex.DataBean.LtsBean> {
    /**
     * Holds the same list object passed to super, so removing from it changes what the adapter
     * draws after notifyDataSetChanged.
     */
    ArrayList<UserIndex.DataBean.LtsBean> datas = new ArrayList<>();
    Context mContext;


    public MyTeacherAdapter(Context context, int layoutId, ArrayList<UserIndex.DataBean.LtsBean> datas) {
        super(context, layoutId, datas);
        this.datas = datas;
        mContext = context;
    }


    @Override
    protected void convert(final ViewHolder holder, final UserIndex.DataBean.LtsBean t, final int position) {
        final SwipeRevealLayout swlayout=holder.getView(R.id.swlayout);
        RatingBar ratingBar= holder.getView(R.id.ratingbar);
        // Resetting to 0 first means a recycled row never keeps the previous teacher's stars when
        // the score is empty or below 0.
        ratingBar.setStar(0);
        RoundedImageView teacher=holder.getView(R.id.img_teacher);
        TextView tvrenling=holder.getView(R.id.tv_renling);
        // Status "1" and "3" show a label and "2" hides it. Other values leave the label as the
        // recycled view had it. A null status makes the string switch throw NullPointerException.
        switch (t.getApplyStatus()){
            case "1"://待认领
                tvrenling.setVisibility(View.VISIBLE);
                tvrenling.setText("待认领");
                break;
            case "2":
                tvrenling.setVisibility(View.GONE);
                break;
            case "3":
                tvrenling.setVisibility(View.VISIBLE);
                tvrenling.setText("拒绝认领");
                break;
        }
        ImageView imageView=holder.getView(R.id.img_sex);
        ImageView imageViewvip=holder.getView(R.id.img_vip);
        GlideUtils.loadImgtea(t.getAvatar(),teacher);
        // An empty or null age is shown as "0年教龄".
        if(TextUtils.isEmpty(t.getNowAge())){
            holder.setText(R.id.tv_agead,0+"年教龄");
        }else{
            holder.setText(R.id.tv_agead,t.getNowAge()+"年教龄");
        }
        // Only "0" shows the female icon. Any other value, null included, shows the male icon.
        if ("0".equals(t.getSex())) {
            imageView.setImageResource(R.drawable.icon_female);
        } else {
            imageView.setImageResource(R.drawable.icon_man);
        }
        if("1".equals(t.getVip())){
            imageViewvip.setVisibility(View.VISIBLE);
        }else{
            imageViewvip.setVisibility(View.GONE);
        }
        // The score maps to stars in bands of 100. 0–100 gives 1, 250 falls in (200,300] and gives
        // 3, and anything above 400 gives 5. A negative score leaves 0 stars. A non-numeric string
        // makes Double.parseDouble throw NumberFormatException.
        if(!TextUtils.isEmpty(t.getQualityScore())){
            double qualityScore=Double.parseDouble(t.getQualityScore());
            if (qualityScore >= 0 && qualityScore <= 100) {
                ratingBar.setStar(1.0f);
            } else if (qualityScore > 100 && qualityScore <= 200) {
                ratingBar.setStar(2.0f);
            } else if (qualityScore > 200 && qualityScore <= 300) {
                ratingBar.setStar(3.0f);
            } else if (qualityScore > 300 && qualityScore <= 400) {
                ratingBar.setStar(4.0f);

            } else if (qualityScore > 400) {
                ratingBar.setStar(5.0f);
            }
        }

        holder.setText(R.id.tv_content,t.getTeacherInfo());
        holder.setText(R.id.tv_nameteac,t.getNickName());
        holder.setText(R.id.tv_level,t.getProfessionName());
        // While the claim status is "1", no request is sent and the user only sees a toast.
        holder.getView(R.id.bt_jiebang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //解除对老师的绑定
                if("1".equals(t.getApplyStatus())){
                    CommonUtil.showToask(mContext,"认领中不可解除");
                }else{
                    commonGet.Delete_Teacher(mContext, t.getTeacherId(), new commonGet.OkCallback() {
                        @Override
                        public void doWork() {
                            // On success the row's teacher is removed from the list and the list
                            // is redrawn. The swipe panel is closed afterwards.
                            datas.remove(t);
                            notifyDataSetChanged();
                            // The swipe panel is captured from this bind, so it closes even though
                            // the row it belonged to may now show another item.
                            swlayout.close(true);
                        }
                    });
                }
            }
        });
        holder.getView(R.id.ll_teainfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContext.startActivity(new Intent(mContext, TeacherInfoActivity.class).putExtra("id",t.getTeacherId()));
            }
        });

    }


}
