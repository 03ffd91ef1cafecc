/*
 * Binds balance transaction rows for a RecyclerView. Each item's trade info and creation time fill
 * two text views. The amount gets a sign and a colour chosen from the item's change-balance flag.
 */
package com.md.adapter;

import android.content.Context;
import android.widget.TextView;

import com.md.model.BalanceListM;
import com.md.yleducationuser.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

/**
 * 余额交易adapter
 */
public class JiaoYiAdapter extends CommonAdapter<BalanceListM.DataBean> {
    ArrayList<BalanceListM.DataBean> datas = new ArrayList<>();
    Context mContext;

    public JiaoYiAdapter(Context context, int layoutId, ArrayList<BalanceListM.DataBean> datas) {
        super(context, layoutId, datas);
        this.datas = datas;
        mContext = context;
    }

    @Override
    protected void convert(ViewHolder holder, BalanceListM.DataBean t, int position) {
        holder.setText(R.id.tv_titlejy, t.getTradeInfo());
        holder.setText(R.id.tv_timejy, t.getCreateTime());
        TextView tvMoney = holder.getView(R.id.tv_moneyjy);
        // A flag of "1" marks money going out and shows as, for example, "-20元" in black. Any
        // other value, null included, shows as income with a plus sign in red.
        if ("1".equals(t.getChangeBalance())) {
            holder.setText(R.id.tv_moneyjy, "-" + t.getTradePrice() + "元");
            tvMoney.setTextColor(mContext.getResources().getColor(R.color.black));
        } else {
            holder.setText(R.id.tv_moneyjy, "+" + t.getTradePrice() + "元");
            tvMoney.setTextColor(mContext.getResources().getColor(R.color.alivc_red));
        }
    }
}
