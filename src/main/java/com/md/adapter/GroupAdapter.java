/*
 * Lists group chats with their name and head image, and hides the add-friend button that the row
 * layout carries. Tapping a row opens the RongIM group conversation for that group id, with the
 * group name as the title.
 */
package com.md.adapter;

import android.content.Context;
import android.view.View;

import com.makeramen.roundedimageview.RoundedImageView;
import com.md.model.GroupList;
import com.md.utils.GlideUtils;
import com.md.yleducationuser.R;
import com.zhy.adapter.recyclerview.CommonAdapter;

import io.rong.imkit.RongIM;

import java.util.ArrayList;

public class GroupAdapter extends CommonAdapter<GroupList.DataBean> {
    Context mContext;
    ArrayList<GroupList.DataBean> datas = new ArrayList<>();
    public GroupAdapter(Context context, int layoutId, ArrayList<GroupList.DataBean> datas) {
        super(context, layoutId, datas);
        this.datas = datas;
        this.mContext = context;
    }

    @Override
    protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, final GroupList.DataBean item, final int position) {
        // 设置数据
        holder.getView(R.id.tv_addfri).setVisibility(View.GONE);
        holder.setText(R.id.tv_loname,item.getGroupchatName());
        RoundedImageView imgView=holder.getView(R.id.img_lo);
        // The group head uses the same loadCHead loader that the member avatars in these adapters
        // use.
        GlideUtils.loadCHead(item.getGroupchatHead(),imgView);

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //启动会话界面
                RongIM.getInstance().startGroupChat(mContext,item.getGroupchatId(), item.getGroupchatName());
            }
        });
    }

}
