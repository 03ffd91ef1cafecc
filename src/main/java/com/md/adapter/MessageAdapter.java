/*
 * Binds message rows for a RecyclerView. Tapping a row opens WebViewActivity with the message
 * content.
 */
package com.md.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.md.model.MessageList;
import com.md.yleducationuser.R;
import com.md.yleducationuser.WebViewActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

/**
 * 消息adapter
 */
public class MessageAdapter extends CommonAdapter<MessageList.DataBean> {
    ArrayList<MessageList.DataBean> datas = new ArrayList<>();
    Context mContext;


    public MessageAdapter(Context context, int layoutId, ArrayList<MessageList.DataBean> datas) {
        super(context, layoutId, datas);
        this.datas = datas;
        mContext = context;
    }


    @Override
    protected void convert(ViewHolder holder, final MessageList.DataBean t, int position) {
        // Only "1" labels the row as a system message. Any other type, null included, labels it as
        // a notice.
        if ("1".equals(t.getMsgType())) {//系统消息
            holder.setText(R.id.tv_messagetitle, "系统消息");
        } else {//通知
            holder.setText(R.id.tv_messagetitle, "通知消息");
        }
        holder.setText(R.id.tv_messagece, t.getCreateTime());
        holder.setText(R.id.tv_messagecontent, t.getMsgTitle());
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "id" extra carries the fixed text 消息详情, not an identifier; "content" carries
                // the message body for the web screen.
                mContext.startActivity(new Intent(mContext, WebViewActivity.class).putExtra("id","消息详情").putExtra("content",t.getContent()));
            }
        });

    }


}
