/*
 * Shows news items from the child index data: cover image, title, synopsis, date, comment count
 * and view count. Tapping a row opens the news detail screen with the item's id and synopsis.
 */
package com.md.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.makeramen.roundedimageview.RoundedImageView;
import com.md.model.IndexChildMessM;
import com.md.utils.GlideUtils;
import com.md.yleducationuser.NewsDetails1Activity;
import com.md.yleducationuser.R;
import com.zhy.adapter.recyclerview.CommonAdapter;

import java.util.ArrayList;

public class HotNewsAdapter extends CommonAdapter<IndexChildMessM.DataBean.InformationsBean> {
    Context mContext;
    ArrayList<IndexChildMessM.DataBean.InformationsBean> datas = new ArrayList<>();
    public HotNewsAdapter(Context context, int layoutId, ArrayList<IndexChildMessM.DataBean.InformationsBean> datas) {
        super(context, layoutId, datas);
        this.datas = datas;
        this.mContext = context;
    }

    @Override
    protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, final IndexChildMessM.DataBean.InformationsBean item, final int position) {
        // 设置数据
        RoundedImageView v =holder.getView(R.id.img_newsmain);
        GlideUtils.loadImgcurriculum(item.getInfoCover() , v);
        holder.setText(R.id.tv_newstitle,item.getInfoTitle());
        holder.setText(R.id.tv_newsother,item.getInfoSynopsis());
        // Shows the first ten characters of the creation time, for example the date part of a
        // yyyy-MM-dd HH:mm:ss value. The value must be at least ten characters long, or substring
        // throws during binding.
        holder.setText(R.id.tv_news_time,item.getCreateTime().substring(0,10));
        // The comment and view counts are shown as the model returns them, without formatting.
        holder.setText(R.id.tv_news_mess,item.getCommentCtn());
        holder.setText(R.id.tv_news_see,item.getSeeCtn());

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike HotNewsListAdapter, no position extra is sent.
                mContext.startActivity(new Intent(mContext, NewsDetails1Activity.class).
                        putExtra("id",item.getInformationId()).
                        putExtra("intro",item.getInfoSynopsis()));
            }
        });

    }

}
