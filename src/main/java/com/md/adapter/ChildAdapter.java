/*
 * Renders child profiles as list rows with an avatar, name, area, info, an age label, a sex icon
 * and a VIP badge. Tapping a row opens ChildInfoActivity for that child. Every visual state is set
 * on both branches, so recycled rows carry nothing over from the previous item.
 */
package com.md.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.md.model.TearcherIndex;
import com.md.utils.GlideUtils;
import com.md.yleducationuser.ChildInfoActivity;
import com.md.yleducationuser.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

public class ChildAdapter extends CommonAdapter<TearcherIndex.DataBean.LchsBean> {
    ArrayList<TearcherIndex.DataBean.LchsBean> datas = new ArrayList<>();
    Context mContext;
    public ChildAdapter(Context context, int layoutId, ArrayList<TearcherIndex.DataBean.LchsBean> datas) {
        super(context, layoutId, datas);
        this.datas = datas;
        this.mContext=context;
    }

    @Override
    protected void convert(ViewHolder holder,final TearcherIndex.DataBean.LchsBean child, int position) {
        RoundedImageView user_head= holder.getView(R.id.user_head);
        GlideUtils.loadImgchild(child.getChildrenHead(), user_head);
        holder.setText(R.id.tv_chname,child.getChildrenName());
        holder.setText(R.id.tv_chcity,child.getAreaName());
        holder.setText(R.id.tv_chinfo,child.getChildrenInfo());
        // Appends the 岁 age suffix to the number, so a value of 7 displays as "7岁".
        holder.setText(R.id.tv_chage,child.getNowYear()+"岁");
        ImageView imgsex= holder.getView(R.id.imgsex);
        ImageView imgvip= holder.getView(R.id.imgvip);
        // Only "0" selects the female icon; any other value, including null, shows the male icon,
        // and putting the constant first keeps a null from throwing.
        if ("0".equals(child.getSex())){
            imgsex.setImageResource(R.drawable.icon_female);
        }else {
            imgsex.setImageResource(R.drawable.icon_man);
        }
        // The VIP badge is visible only for "1"; GONE also frees its layout space for every other
        // value.
        if ("1".equals(child.getVip())){
            imgvip.setVisibility(View.VISIBLE);
        }else {
            imgvip.setVisibility(View.GONE);
        }
        // A new listener is attached on each bind, so the click always uses the child of the row's
        // current position.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the child's ID under "id" and the fixed value "1" under "type" to
                // ChildInfoActivity.
                mContext.startActivity(new Intent(mContext, ChildInfoActivity.class).putExtra("id",child.getChildrenId()).putExtra("type","1"));
            }
        });
    }
}
