/*
 * Shows recharge options as a single-choice list. Each bean's index field holds the selection:
 * convert paints the row whose index is 1 with the highlight background and main color, and every
 * other row in the plain style. A tap moves index 1 onto the tapped bean and redraws the list.
 */
package com.md.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.md.model.MessageList;
import com.md.yleducationuser.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

public class RechargeAdapter extends CommonAdapter<MessageList.DataBean>
{
    /**
     * This is the same list instance handed to the superclass, so index changes made through it
     * are what convert reads on the next bind.
     */
    ArrayList<MessageList.DataBean> datas = new ArrayList<>();
    Context mContext;
    public RechargeAdapter(Context context, int layoutId, ArrayList<MessageList.DataBean> datas)
    {
        super(context, layoutId, datas);
         this.datas    =   datas;
         this.mContext =  context;

    }

    @Override
    protected void convert(ViewHolder holder, MessageList.DataBean dataBean, int position)
    {
           // Both the amount and the coin label show bussId, so a bussId of "50" reads "50" and
           // "50币".
           holder.setText(R.id.tv_czmoney, dataBean.getBussId());
           holder.setText(R.id.tv_vipyuanjia, dataBean.getBussId()+"币");
           LinearLayout ll_rechare       = holder.getView(R.id.ll_rechare);
           TextView     tv_qian         = holder.getView(R.id.tv_qian);
           TextView     tv_czmoney       = holder.getView(R.id.tv_czmoney);
           TextView     tv_vipyuanjia     = holder.getView(R.id.tv_vipyuanjia);
           // Each branch sets the background and every text color, so a recycled row never keeps
           // the previous item's style.
           if (dataBean.getIndex() == 1)
           {
             ll_rechare.setBackgroundResource(R.drawable.czbg_14);
             tv_qian.setTextColor(mContext.getResources().getColor(R.color.main));
             tv_czmoney.setTextColor(mContext.getResources().getColor(R.color.main));
             tv_vipyuanjia.setTextColor(mContext.getResources().getColor(R.color.main));
           }
           else
           {
             ll_rechare.setBackgroundResource(R.drawable.baibthuibian_5);
             tv_qian.setTextColor(mContext.getResources().getColor(com.luck.picture.lib.R.color.black));
             tv_czmoney.setTextColor(mContext.getResources().getColor(com.luck.picture.lib.R.color.black));
             tv_vipyuanjia.setTextColor(mContext.getResources().getColor(R.color.text));
           }
           holder.getConvertView().setOnClickListener(new View.OnClickListener()
           {
               @Override
               public void onClick(View view)
               {
                   // Clearing every index before setting the tapped one keeps at most one option
                   // selected.
                   for (int i = 0; i < datas.size(); i++)
                   {
                       datas.get(i).setIndex(0);
                   }
                   dataBean.setIndex(1);
                   // A full refresh is needed because the previously selected row, wherever it is
                   // in the list, must also be repainted.
                   notifyDataSetChanged();
               }
           });


    }
}
