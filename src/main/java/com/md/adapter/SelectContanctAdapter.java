/*
 * Shows a contact picker where several contacts can be checked at once. Each bean carries two
 * flags. An index of 1 marks the first contact of a letter group, whose row shows that group
 * letter. A check of 1 marks the contact as selected. Tapping a row flips its check flag and
 * redraws the list.
 */
package com.md.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.md.model.ContactM;
import com.md.utils.GlideUtils;
import com.md.yleducationuser.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

public class SelectContanctAdapter extends CommonAdapter<ContactM.DataBean.LsBean> {
    ArrayList<ContactM.DataBean.LsBean> datas = new ArrayList<>();
    Context mContext;

    public SelectContanctAdapter(Context context, int layoutId, ArrayList<ContactM.DataBean.LsBean> datas) {
        super(context, layoutId, datas);
        this.datas = datas;
        this.mContext = context;

    }

    @Override
    protected void convert(ViewHolder holder, ContactM.DataBean.LsBean lsBean, int position) {
        TextView tv_contactzimu = holder.getView(R.id.tv_contactzimu);
        ImageView img_xz = holder.getView(R.id.img_xz);
        // Rows whose index is not 1 hide the letter header, so only the head of each group shows
        // one.
        if (lsBean.getIndex() == 1) {
            tv_contactzimu.setText(lsBean.getFristName());
            tv_contactzimu.setVisibility(View.VISIBLE);
        } else {
            tv_contactzimu.setVisibility(View.GONE);
        }
        // The selection image is always visible; only its drawable switches between the checked
        // and unchecked states.
        img_xz.setVisibility(View.VISIBLE);
        if (lsBean.getCheck() == 1) {
            img_xz.setImageResource(R.drawable.btn_normal_che1);
        } else {
            img_xz.setImageResource(R.drawable.btn_normal_che2);
        }
        holder.setText(R.id.tv_loname, lsBean.getNickName());
        RoundedImageView imageView = holder.getView(R.id.img_lo);
        GlideUtils.loadCHead(lsBean.getAvatar(), imageView);

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Other beans are left untouched, so any number of contacts can be checked
                // together.
                if (lsBean.getCheck() == 1) {
                    lsBean.setCheck(0);

                } else {
                    lsBean.setCheck(1);

                }
                // The refresh rebinds the tapped row, which is what swaps the selection drawable.
                notifyDataSetChanged();
            }
        });



    }
}
