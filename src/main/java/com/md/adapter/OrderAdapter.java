/*
 * Binds course orders for a RecyclerView and wires each row's buttons to order actions. The pay
 * status decides the buttons: cancel and pay while unpaid, none when cancelled, and evaluate or
 * evaluated once paid. Row, pay and evaluate taps open the detail, purchase and comment screens,
 * each given the pay-course id. Cancel asks the server to delete the order and drops it from the
 * shared list on success.
 */
package com.md.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.md.model.OrderListM;
import com.md.utils.GlideUtils;
import com.md.utils.commonGet;
import com.md.yleducationuser.CommentActivity;
import com.md.yleducationuser.OrderBuycourseActivity;
import com.md.yleducationuser.OrderInfoActivity;
import com.md.yleducationuser.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

/**
 * 订单adapter
 */
public class OrderAdapter extends CommonAdapter<OrderListM.DataBean> {
    ArrayList<OrderListM.DataBean> datas = new ArrayList<>();
    Context mContext;

    public OrderAdapter(Context context, int layoutId, ArrayList<OrderListM.DataBean> datas) {
        super(context, layoutId, datas);
        this.datas = datas;
        mContext = context;
    }

    @Override
    protected void convert(ViewHolder holder, final OrderListM.DataBean t, final int position) {
        holder.setText(R.id.tv_ordertime, t.getCreateTime());
        holder.setText(R.id.tv_nameteac, t.getCourseName());
        holder.setText(R.id.tv_content, t.getCourseSynopsis());
        final TextView tvquxiao = holder.getView(R.id.tv_cancleod);
        final TextView tvpaid = holder.getView(R.id.tv_payod);
        final TextView tvwpj = holder.getView(R.id.tv_pjod);
        final TextView tvypj = holder.getView(R.id.tv_pjode);
        LinearLayout ll = holder.getView(R.id.ll_types);
        RoundedImageView imageView = holder.getView(R.id.img_teacher);
        // All four buttons are hidden first so a recycled row starts clean; each status then turns
        // on only what it needs.
        tvquxiao.setVisibility(View.GONE);
        tvpaid.setVisibility(View.GONE);
        tvwpj.setVisibility(View.GONE);
        tvypj.setVisibility(View.GONE);
        GlideUtils.loadImg(t.getCourseImg(), imageView);
        // Only the three listed statuses set the button bar's visibility. Other values keep the
        // recycled bar state, and a null status throws NullPointerException.
        switch (t.getPayStatus()) {
            case "1"://待付款
                ll.setVisibility(View.VISIBLE);
                tvquxiao.setVisibility(View.VISIBLE);
                tvpaid.setVisibility(View.VISIBLE);
                tvwpj.setVisibility(View.GONE);
                tvypj.setVisibility(View.GONE);
                break;
            case "2"://已取消
                tvquxiao.setVisibility(View.GONE);
                ll.setVisibility(View.GONE);
                tvpaid.setVisibility(View.GONE);
                tvwpj.setVisibility(View.GONE);
                tvypj.setVisibility(View.GONE);
                break;
            case "3"://已付款
                ll.setVisibility(View.VISIBLE);
                // Evaluate "1" shows the already-evaluated label. Anything else, null included,
                // shows the evaluate button.
                if ("1".equals(t.getEvaluate())) {
                    tvypj.setVisibility(View.VISIBLE);
                } else {
                    tvwpj.setVisibility(View.VISIBLE);
                }
                break;
        }
        holder.getView(R.id.tv_pjod).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The comment screen gets the course name, image and synopsis as extras along with
                // the pay-course id.
                mContext.startActivity(new Intent(mContext, CommentActivity.class).putExtra("id", t.getPayCourseId()).
                        putExtra("name", t.getCourseName()).
                        putExtra("img", t.getCourseImg()).
                        putExtra("content", t.getCourseSynopsis()));
            }
        });
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContext.startActivity(new Intent(mContext, OrderInfoActivity.class).putExtra("id", t.getPayCourseId()));
            }
        });
        holder.getView(R.id.tv_cancleod).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commonGet.DeleteOrder(mContext, t.getPayCourseId(), new commonGet.OkCallback() {
                    @Override
                    public void doWork() {
                        // ArrayList.remove(Object) matches by equals rather than by position, so
                        // the right order is removed even if rows shifted while the request was
                        // pending.
                        datas.remove(t);
                        notifyDataSetChanged();
                    }
                });
            }
        });
        holder.getView(R.id.tv_payod).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Paying an unpaid order opens the purchase screen with only the pay-course id.
                mContext.startActivity(new Intent(mContext, OrderBuycourseActivity.class).putExtra("id", t.getPayCourseId()));
            }
        });


    }


}
