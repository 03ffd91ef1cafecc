/*
 * Builds comment rows whose reply area is filled with inflated R.layout.item views. Each bind
 * resets the area to two replies and shows the see-all button. Tapping see-all swaps in four
 * replies and hides the button. The expanded state lives only in the row's views, not in the list
 * data, so it is lost whenever the row is bound again.
 */
package com.md.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.makeramen.roundedimageview.RoundedImageView;
import com.md.yleducationuser.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

public class CommentAdapter extends CommonAdapter<String> {
    ArrayList<String> datas = new ArrayList<>();
    Context mContext;
    public CommentAdapter(Context context, int layoutId, ArrayList<String> datas) {
        super(context, layoutId, datas);
        this.datas = datas;
        this.mContext=context;
    }

    @Override
    protected void convert(ViewHolder holder, String data, int position) {
        RoundedImageView comment_head= holder.getView(R.id.comment_head);
        LinearLayout li_commnet_seconed= holder.getView(R.id.li_commnet_seconed);
        // Clearing first is required because recycled rows keep the children from their last bind;
        // without it, each rebind would keep adding views on top.
        li_commnet_seconed.removeAllViews();
        for (int i=0;i<2;i++){
            // Inflating with a null parent means the LinearLayout supplies default layout params
            // when addView is called.
            View itemView = View.inflate(mContext, R.layout.item, null);
            li_commnet_seconed.addView(itemView);
        }
        // The button has to be made visible again because an expanded row that gets recycled still
        // has it set to GONE.
        holder.getView(R.id.tv_seeall).setVisibility(View.VISIBLE);
        holder.getView(R.id.li_comment_umess).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        holder.getView(R.id.tv_seeall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Expanding rebuilds the list with four sub-items and then hides the button.
                // convert shows it again when the row is rebound.
                li_commnet_seconed.removeAllViews();
                // The expanded count is fixed at four, whatever the row's data.
                for (int i=0;i<4;i++){
                    View itemView = View.inflate(mContext, R.layout.item, null);
                    li_commnet_seconed.addView(itemView);
                }
                holder.getView(R.id.tv_seeall).setVisibility(View.GONE);
            }
        });
    }
}
