/*
 * Fills a grid of group members in which two special items act as buttons. An item whose
 * educational name is "+" shows an add icon and opens member selection. An item named "-" shows a
 * remove icon and opens member deletion. Ordinary members show their nickname and avatar and do
 * nothing on tap. Both actions pass the item's educational id as "id".
 */
package com.md.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.makeramen.roundedimageview.RoundedImageView;
import com.md.model.MessageList;
import com.md.utils.GlideUtils;
import com.md.yleducationuser.DeleteGroupPerActivity;
import com.md.yleducationuser.R;
import com.md.yleducationuser.SelectpersActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;

import java.util.ArrayList;

public class GroupheadAdapter extends CommonAdapter<MessageList.DataBean> {
    Context mContext;
    ArrayList<MessageList.DataBean> datas = new ArrayList<>();

    public GroupheadAdapter(Context context, int layoutId, ArrayList<MessageList.DataBean> datas) {
        super(context, layoutId, datas);
        this.datas = datas;
        this.mContext = context;
    }

    @Override
    protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, final MessageList.DataBean item, final int position) {
        // 设置数据

        holder.setText(R.id.tv_nameuser, item.getNickName());
        RoundedImageView imageView = holder.getView(R.id.img_chasetting);
        // Rows are recycled, so the default head is set first. A tile icon or avatar below
        // replaces it.
        imageView.setImageResource(R.drawable.default_head);
        // These checks run after the default head is set, and an avatar loaded below replaces the
        // icon. So a "+" or "-" item that has an avatar shows the avatar.
        if (item.getEducationalName() != null && item.getEducationalName().equals("+")) {
            imageView.setImageResource(R.drawable.icon_staff_increase);
        }
        if (item.getEducationalName() != null && item.getEducationalName().equals("-")) {
            imageView.setImageResource(R.drawable.icon_personnel_subtraction);
        }
        if (!TextUtils.isEmpty(item.getAvatar()))
            GlideUtils.loadCHead(item.getAvatar(), imageView);


        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getEducationalName() != null && item.getEducationalName().equals("+")) {
                    //添加
                    Intent ai = new Intent(mContext, SelectpersActivity.class);
                    // Only this launch carries "add" set to "1"; the delete screen receives just
                    // the id.
                    ai.putExtra("add", "1");
                    ai.putExtra("id", item.getEducationalId());
                    mContext.startActivity(ai);
                }
                // The two names cannot both match, so at most one screen starts per tap.
                if (item.getEducationalName() != null && item.getEducationalName().equals("-")) {
                    //删除
                    Intent ai = new Intent(mContext, DeleteGroupPerActivity.class);
                    ai.putExtra("id", item.getEducationalId());
                    mContext.startActivity(ai);
                }


            }
        });
    }

}
