/*
 * Binds friend requests for a RecyclerView, showing the requester's name and avatar and an action
 * button whose text and style follow the request status. Tapping the button sends status "1" for
 * the request id through commonGet.update_application. When that callback runs, the item is marked
 * as added locally and the list is redrawn.
 */
package com.md.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.md.model.MessageList;
import com.md.utils.GlideUtils;
import com.md.utils.commonGet;
import com.md.yleducationuser.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

/**
 * 新朋友adapter
 */
public class NewFriendAdapter extends CommonAdapter<MessageList.DataBean> {
    ArrayList<MessageList.DataBean> datas = new ArrayList<>();
    Context mContext;


    public NewFriendAdapter(Context context, int layoutId, ArrayList<MessageList.DataBean> datas) {
        super(context, layoutId, datas);
        this.datas = datas;
        mContext = context;
    }


    @Override
    protected void convert(ViewHolder holder, final MessageList.DataBean t, final int position) {
        holder.setText(R.id.tv_loname, t.getNickName());
        RoundedImageView circleImageView = holder.getView(R.id.img_lo);
        TextView tv = holder.getView(R.id.tv_addfri);
        GlideUtils.loadCHead(t.getAvatar(), circleImageView);
        // "0" shows a white-on-main accept button. "1" and "-1" share a grey bordered style with
        // added or rejected text. Other values leave the button as the recycled view had it, and a
        // null status throws NullPointerException.
        switch (t.getAstatus()) {
            case "0":
                tv.setText("同意");
                tv.setBackgroundResource(R.drawable.mainbt_14);
                tv.setTextColor(mContext.getResources().getColor(R.color.white));
                break;
            case "1":
                tv.setText("已添加");
                tv.setBackgroundResource(R.drawable.baibthuibian_14);
                tv.setTextColor(mContext.getResources().getColor(R.color.text));
                break;
            case "-1":
                tv.setBackgroundResource(R.drawable.baibthuibian_14);
                tv.setTextColor(mContext.getResources().getColor(R.color.text));
                tv.setText("已拒绝");
                break;
        }
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        holder.getView(R.id.tv_addfri).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commonGet.update_application(mContext, "1", t.getApplicationId(), new commonGet.StringCallback() {
                    @Override
                    public void doWork(String results) {
                        // The result string is not read. The item at the position captured when
                        // the row was bound is set to "1", so the next bind draws it as added.
                        datas.get(position).setAstatus("1");
                        notifyDataSetChanged();
                    }
                });
            }
        });


    }


}
