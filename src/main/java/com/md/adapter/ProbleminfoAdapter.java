/*
 * Binds MessageList.DataBean rows that show an intervention name, a count and a collapsible list
 * of timestamps. For each entry in the bean's userIntervenes list, convert inflates a small text
 * view, adds it to ll_time and makes it open ProblemActivity for that entry. Tapping rel_1 shows
 * or hides the whole list.
 */
package com.md.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.md.model.MessageList;
import com.md.yleducationuser.ProblemActivity;
import com.md.yleducationuser.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

public class ProbleminfoAdapter extends CommonAdapter<MessageList.DataBean> {
    ArrayList<MessageList.DataBean> datas = new ArrayList<>();
    Context mContext;

    public ProbleminfoAdapter(Context context, int layoutId, ArrayList<MessageList.DataBean> datas) {
        super(context, layoutId, datas);
        this.datas = datas;
        this.mContext = context;

    }

    @Override
    protected void convert(ViewHolder holder, MessageList.DataBean dataBean, int position) {
        holder.setText(R.id.tv_loname, dataBean.getInterveneName());
        // The count gets the suffix "次", so a count of 3 shows as "3次".
        holder.setText(R.id.tv_nums, dataBean.getLctn() + "次");
        ImageView img = holder.getView(R.id.img_type);
        LinearLayout ll_time = holder.getView(R.id.ll_time);
        // Rows are recycled, so the children added for the previous bean are cleared first;
        // without this, timestamps would pile up across binds.
        ll_time.removeAllViews();
        for (int i = 0; i < dataBean.getUserIntervenes().size(); i++) {
            View v = View.inflate(mContext, R.layout.item_textview, null);
            TextView tv_content = v.findViewById(io.rong.imkit.R.id.tv_content);
            tv_content.setText(dataBean.getUserIntervenes().get(i).getCreateTime());
            // The anonymous listener can only capture an effectively final copy of the loop index.
            final int finalI = i;
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // The intent carries only the tapped entry's userInterveneId, under the key
                    // "userInterveneId".
                    mContext.startActivity(
                            new Intent(mContext, ProblemActivity.class).putExtra("userInterveneId", dataBean.getUserIntervenes().get(finalI).getUserInterveneId()));


                }
            });
            ll_time.addView(v);

        }

        // toggles the list of intervention times
        holder.getView(R.id.rel_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Visibility is read when the tap happens, so what the first tap does depends on
                // the visibility ll_time starts with in the layout.
                if (ll_time.getVisibility() == View.GONE) {
                    ll_time.setVisibility(View.VISIBLE);
                    img.setImageResource(R.drawable.icon_drop_down);
                } else {
                    ll_time.setVisibility(View.GONE);
                    img.setImageResource(R.drawable.icon_drop_down);
                }


            }
        });


    }
}
