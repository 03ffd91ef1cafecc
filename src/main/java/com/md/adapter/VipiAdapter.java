/*
 * Shows VIP plans as a single-choice list. Each row shows the plan name, its price and, when there
 * is one, a struck-through original price. A check of 1 gives the row the red-border background.
 * Tapping a row clears every check flag, marks the tapped plan and redraws the list.
 */
package com.md.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.md.model.VipM;
import com.md.yleducationuser.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

public class VipiAdapter extends CommonAdapter<VipM.DataBean.VipsBean>
{
    ArrayList<VipM.DataBean.VipsBean> datas = new ArrayList<>();
    Context mContext;
    public VipiAdapter(Context context, int layoutId, ArrayList<VipM.DataBean.VipsBean> datas)
    {
        super(context, layoutId, datas);
         this.datas    =   datas;
         this.mContext =  context;

    }

    @Override
    protected void convert(ViewHolder holder,VipM.DataBean.VipsBean dataBean, int position)
    {
      holder.setText(R.id.tv_viptype,dataBean.getVipName());
      holder.setText(R.id.tv_vipmoney,dataBean.getVipPrice());
      TextView tv_vipyuanjia=holder.getView(R.id.tv_vipyuanjia);
      if (dataBean.getCostPrice() == null )
      {
        // INVISIBLE rather than GONE keeps the label's space, so rows keep the same layout whether
        // or not an original price exists.
        tv_vipyuanjia.setVisibility(View.INVISIBLE);
      }
      else
      {
          tv_vipyuanjia.setVisibility(View.VISIBLE);
          // A cost price of 199 on a plan named 月卡 reads "199元/月卡".
          tv_vipyuanjia.setText(dataBean.getCostPrice()+"元/"+dataBean.getVipName());
      }
        // The strike-through is applied on every bind, even when the label is hidden, so recycled
        // rows always keep it.
        tv_vipyuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
      TextView tv_tuijian=holder.getView(R.id.tv_tuijian);
      // tv_tuijian is hidden for every row.
      tv_tuijian.setVisibility(View.GONE);
      LinearLayout ll_vip=holder.getView(R.id.ll_vip);
      // Only a check of 0 gets the plain background; any other value counts as selected.
      if (dataBean.getCheck() == 0 )
      {
        ll_vip.setBackgroundResource(R.drawable.baibthuibian_5);
      }
      else
      {
          ll_vip.setBackgroundResource(R.drawable.baibtredbian_5);
      }
         ll_vip.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {

                 // Resetting every plan first keeps at most one plan checked.
                 for (int i = 0; i < datas.size(); i++) {
                     datas.get(i).setCheck(0);
                 }
                 if (dataBean.getCheck() == 0) {
                     dataBean.setCheck(1);

                 } else {
                     dataBean.setCheck(0);
                 }
                 notifyDataSetChanged();
             }
         });


    }

}
