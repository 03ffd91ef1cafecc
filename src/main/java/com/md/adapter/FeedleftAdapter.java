/*
 * Drives the left-hand category list of a feedback screen, where one row at a time is highlighted.
 * Tapping a row clears the check flag on every item, sets it on the tapped one and redraws the
 * list. It then fetches that category's tool details for the current child and posts them on
 * EventBus as a "right" DataEvent. The selection lives in the items' check field, so the list
 * passed in is the shared state.
 */
package com.md.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.md.model.MessageList;
import com.md.model.eventbus.DataEvent;
import com.md.nohttp.Params;
import com.md.utils.commonGet;
import com.md.yleducationuser.R;
import com.zhy.adapter.recyclerview.CommonAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class FeedleftAdapter extends CommonAdapter<MessageList.DataBean> {
    Context mContext;
    ArrayList<MessageList.DataBean> datas = new ArrayList<>();

    public FeedleftAdapter(Context context, int layoutId, ArrayList<MessageList.DataBean> datas) {
        super(context, layoutId, datas);
        this.datas = datas;
        this.mContext = context;
    }

    @Override
    protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, final MessageList.DataBean item, final int position) {
        // 设置数据
        ImageView imageView = holder.getView(R.id.img_leftmain);
        TextView tv = holder.getView(R.id.tv_feedtitle);
        LinearLayout ll = holder.getView(R.id.ll_left);
        tv.setText(item.getToolTotalName());
        // Check 1 means selected: indicator visible and main-colour text on white. Any other value
        // gets a hidden indicator, black text and the left background colour.
        if (item.getCheck() == 1) {
            imageView.setVisibility(View.VISIBLE);
            tv.setTextColor(mContext.getResources().getColor(R.color.main));
            ll.setBackgroundColor(mContext.getResources().getColor(com.luck.picture.lib.R.color.white));
        } else {
            // INVISIBLE rather than GONE keeps the indicator's space, so the text does not shift
            // when the selection moves.
            imageView.setVisibility(View.INVISIBLE);
            tv.setTextColor(mContext.getResources().getColor(com.luck.picture.lib.R.color.black));
            ll.setBackgroundColor(mContext.getResources().getColor(R.color.leftbg));
        }


        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重置
                for (int j = 0; j < datas.size(); j++) {
                    datas.get(j).setCheck(0);
                }
                item.setCheck(1);
                //通知
                notifyDataSetChanged();

                // The child id comes from the static Params.CHILD_ID, so it must be set before a
                // row is tapped.
                commonGet.Get_tool_details(mContext, item.getToolTotalId(), Params.CHILD_ID, new commonGet.MessageCallback() {
                    @Override
                    public void doWork(ArrayList<MessageList.DataBean> data) {
                        // The static Params.Study is updated only when the response arrives, and
                        // before the event is posted.
                        Params.Study = item.getStudy();
                        EventBus.getDefault().post(new DataEvent("right", data));
                    }
                });
            }
        });
    }

    private void gettype(boolean isA) {
    }

}
