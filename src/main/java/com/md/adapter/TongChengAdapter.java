/*
 * Lists users by avatar and nickname, each with a tv_addfri button. The button passes that row's
 * user id to commonGet.add_application, along with the Context given at construction.
 */
package com.md.adapter;

import android.content.Context;
import android.view.View;

import com.makeramen.roundedimageview.RoundedImageView;
import com.md.model.MessageList;
import com.md.utils.GlideUtils;
import com.md.utils.commonGet;
import com.md.yleducationuser.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

public class TongChengAdapter extends CommonAdapter<MessageList.DataBean> {
    ArrayList<MessageList.DataBean> datas = new ArrayList<>();
    Context mContext;

    public TongChengAdapter(Context context, int layoutId, ArrayList<MessageList.DataBean> datas) {
        super(context, layoutId, datas);
        this.datas = datas;
        this.mContext = context;

    }

    @Override
    protected void convert(ViewHolder holder, MessageList.DataBean dataBean, int position) {
        holder.setText(R.id.tv_loname, dataBean.getNickName());
        RoundedImageView imageView = holder.getView(R.id.img_lo);


        // The avatar uses the same loadCHead helper as the contact and child rows.
        GlideUtils.loadCHead(dataBean.getAvatar(), imageView);
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


            }
        });

        // This listener is set again on every bind, so after recycling it always targets the bean
        // the row currently shows.
        holder.getView(R.id.tv_addfri).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the user id of this row's bean is sent with the call.
                commonGet.add_application(mContext, dataBean.getUserId(), new commonGet.StringCallback() {
                    @Override
                    public void doWork(String s) {


                    }
                });


            }
        });


    }
}
