/*
 * Binds schedule slots for a RecyclerView, showing each slot's start and end clock time, whether
 * it is free or taken, and its address.
 */
package com.md.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.md.model.WeekM;
import com.md.yleducationuser.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

/**
 * 课表adapter
 */
public class KeBiaoAdapter extends CommonAdapter<WeekM.DataBean> {
    ArrayList<WeekM.DataBean> datas = new ArrayList<>();
    Context mContext;

    public KeBiaoAdapter(Context context, int layoutId, ArrayList<WeekM.DataBean> datas) {
        super(context, layoutId, datas);
        this.datas = datas;
        mContext = context;
    }

    @Override
    protected void convert(ViewHolder holder, WeekM.DataBean t, int position) {

        // For a string laid out as yyyy-MM-dd HH:mm:ss, substring(10,16) yields " HH:mm" with the
        // leading space. Strings of 16 characters or fewer, and empty ones, are skipped, so the
        // view keeps whatever text it last held.
        if(!TextUtils.isEmpty(t.getStartDate())&&t.getStartDate().length()>16){
            holder.setText(R.id.tv_c21, t.getStartDate().substring(10,16));
        }
        if(!TextUtils.isEmpty(t.getEndDate())&&t.getEndDate().length()>16){
            holder.setText(R.id.tv_c22, t.getEndDate().substring(10,16));
        }

        // Only "1" means the slot is free. Any other status, null included, shows the slot as
        // having a class.
        if ("1".equals(t.getCourseStatus())) {
            holder.setText(R.id.tv_c23, "空闲");
        } else {
            holder.setText(R.id.tv_c23, "有课");
        }
        holder.setText(R.id.tv_c24, t.getCourseAdress());

    }
}
