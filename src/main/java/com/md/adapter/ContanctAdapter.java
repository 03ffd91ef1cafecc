/*
 * Shows contacts as rows with an optional letter header, nickname and avatar. Tapping a row opens
 * a RongIM private chat with that contact. The header depends on a per-entry index already present
 * in the data, so the list order and indexes must be prepared before they reach this adapter.
 */
package com.md.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.md.model.ContactM;
import com.md.utils.GlideUtils;
import com.md.yleducationuser.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.rong.imkit.RongIM;

import java.util.ArrayList;

public class ContanctAdapter extends CommonAdapter<ContactM.DataBean.LsBean> {
    ArrayList<ContactM.DataBean.LsBean> datas = new ArrayList<>();
    Context mContext;
    public ContanctAdapter(Context context, int layoutId, ArrayList<ContactM.DataBean.LsBean> datas) {
        super(context, layoutId, datas);
        this.datas = datas;
        this.mContext=context;
    }

    @Override
    protected void convert(ViewHolder holder, final ContactM.DataBean.LsBean contact, int position) {
        TextView tv_contactzimu= holder.getView(R.id.tv_contactzimu);
        // The header shows getFristName only when getIndex() is 1; any other value hides it.
        // Setting the state on both branches keeps recycled rows from showing a stale header.
        if (contact.getIndex()==1){
            tv_contactzimu.setText(contact.getFristName());
            tv_contactzimu.setVisibility(View.VISIBLE);
        }else {
            tv_contactzimu.setVisibility(View.GONE);
        }
        holder.setText(R.id.tv_loname,contact.getNickName());
        RoundedImageView img_lo= holder.getView(R.id.img_lo);
        GlideUtils.loadCHead(contact.getAvatar(),img_lo);
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the chat using the contact's fuserId as the target ID and the nickname as
                // the conversation title.
                RongIM.getInstance().startPrivateChat(mContext, contact.getFuserId(),contact.getNickName());
            }
        });
    }
}
