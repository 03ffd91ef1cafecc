/*
 * Shows open group-buy offers. Each row lays out the members' avatars from a comma-separated list,
 * shows the time left until one day after the group was created, and has a join button. The join
 * button starts the purchase screen with the group's assemble id and type "2". The course image,
 * name, content, price and id come from static Params fields rather than from the item, so those
 * must be set before this list is used.
 */
package com.md.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.md.model.MessageList;
import com.md.nohttp.Params;
import com.md.utils.GlideUtils;
import com.md.utils.TimeCountpintuan;
import com.md.yleducationuser.BuycourseActivity;
import com.md.yleducationuser.R;
import com.zhy.adapter.recyclerview.CommonAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

//拼团
public class GroupBookAdapter extends CommonAdapter<MessageList.DataBean> {
    Context mContext;
    ArrayList<MessageList.DataBean> datas = new ArrayList<>();
    public GroupBookAdapter(Context context, int layoutId, ArrayList<MessageList.DataBean> datas) {
        super(context, layoutId, datas);
        this.datas = datas;
        this.mContext = context;
    }
    TimeCountpintuan time;
    @Override
    protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, final MessageList.DataBean item, final int position) {
        LinearLayout ll=holder.getView(R.id.ll_head);
        TextView tv=holder.getView(R.id.tv_time);
        // The head container is cleared first because a recycled row still holds the previous
        // item's avatars.
        ll.removeAllViews();

        // Example: "a.png,b.png" splits into two entries, so two head views are inflated and added
        // in that order.
        String[] split = item.getAvatar().split(",");
        for (int i=0;i<split.length;i++){
            View v= View.inflate(mContext,R.layout.item_headimg,null);
            RoundedImageView iv=v.findViewById(R.id.img_pthead);
            GlideUtils.loadCHead(split[i],iv);
            ll.addView(v);
        }

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The deadline is createTime plus one day. For a group created 3600 s ago, seconds is 86400
        // − 3600 = 82800 seconds.
        String t=timePlusOneDay(item.getCreateTime());
        try {
            Date parse = formatter.parse(t);
            // Integer division by 1000 drops the remainder, so 1999 ms left gives 1 second.
            Long seconds=(parse.getTime()-System.currentTimeMillis())/1000;
            tv.setText(TimeCountpintuan.secToTime(seconds));

        } catch (Exception e) {
            // A parse failure, including a null deadline string from timePlusOneDay, is only
            // printed and no countdown text is set.
            e.printStackTrace();
        }

        // The listener is attached to the join button only, not to the whole row.
        holder.getView(R.id.tv_addpintuan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //参团
                Intent ai=new Intent(mContext, BuycourseActivity.class);
                ai.putExtra("assembleId",item.getAssembleId()).putExtra("type","2").putExtra("img",Params.img)
                        .putExtra("name",Params.name).putExtra("content",Params.content).putExtra("price",Params.price).
                        putExtra("id",Params.id);
                mContext.startActivity(ai);
            }
        });
    }

    /**
     * Parses t as yyyy-MM-dd HH:mm:ss, adds 86400 seconds through Calendar and formats the result
     * back in the same pattern. For example, 10:00:00 on one day becomes 10:00:00 on the next.
     * Returns null if parsing fails.
     */
    private String timePlusOneDay(String t) {

        try{
            SimpleDateFormat dd=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date =dd.parse(t);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.SECOND, 86400);
            return dd.format(calendar.getTime());
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

}
