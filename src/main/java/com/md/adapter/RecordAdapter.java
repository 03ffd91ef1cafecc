/*
 * Renders each template detail as a title plus a grid of its Ls items. Each bind gives the grid a
 * new list adapter over that detail's Ls list. Tapping an item passes its templateDetailsId to
 * commonGet.Add_shadow and runs an alpha animation on that cell's tv_xingweinum.
 */
package com.md.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.md.model.TemplatedM;
import com.md.utils.AnimationHelper;
import com.md.utils.commonGet;
import com.md.view.CustomGridView;
import com.md.yleducationuser.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

public class RecordAdapter extends CommonAdapter<TemplatedM.DataBean.DetailsBean> {
    ArrayList<TemplatedM.DataBean.DetailsBean> datas = new ArrayList<>();
    Context mContext;
    public RecordAdapter(Context context, int layoutId, ArrayList<TemplatedM.DataBean.DetailsBean> list)
    {
        super(context, layoutId, list);
         this.datas    =   list;
         this.mContext =  context;

    }

    @Override
    protected void convert(ViewHolder holder, TemplatedM.DataBean.DetailsBean dataBean, int position)
    {
        CustomGridView gv_xingwei = holder.getView(R.id.gv_xingwei);
        holder.setText(R.id.tv_retitle, dataBean.getDetailsName());

         // A fresh inner adapter is built on every bind, so a recycled row never shows the
         // previous detail's items.
         gv_xingwei.setAdapter(new com.zhy.adapter.abslistview.CommonAdapter<TemplatedM.DataBean.DetailsBean.LsBean>(mContext, R.layout.item_xingwei, dataBean.getLs()) {
             @Override
             protected void convert(com.zhy.adapter.abslistview.ViewHolder holder, TemplatedM.DataBean.DetailsBean.LsBean item, int position) {
                 // This holder belongs to the grid cell and shadows the outer RecyclerView holder
                 // parameter.
                 TextView tv_xingwei = holder.getView(R.id.tv_xingwei);
                TextView tv_xingweinum = holder.getView(R.id.tv_xingweinum);
                 tv_xingwei.setText(item.getDetailsName());
                 tv_xingwei.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View view) {

                         // The animation starts as soon as Add_shadow returns, on the counter view
                         // of the same cell that was tapped.
                         commonGet.Add_shadow(mContext,item.getTemplateDetailsId());
                         AnimationHelper.startAlphaAnimator(tv_xingweinum);
                     }
                 });
             }

         });


    }
}
