/*
 * Uses the same row layout and binding as HotNewsAdapter, but for the news list model. The one
 * difference is that a tap also passes the row's adapter position to the detail screen, as a
 * string.
 */
package com.md.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.makeramen.roundedimageview.RoundedImageView;
import com.md.model.NewsListM;
import com.md.utils.GlideUtils;
import com.md.yleducationuser.NewsDetails1Activity;
import com.md.yleducationuser.R;
import com.zhy.adapter.recyclerview.CommonAdapter;

import java.util.ArrayList;

public class HotNewsListAdapter extends CommonAdapter<NewsListM.DataBean> {
    Context mContext;
    ArrayList<NewsListM.DataBean> datas = new ArrayList<>();
    public HotNewsListAdapter(Context context, int layoutId, ArrayList<NewsListM.DataBean> datas) {
        super(context, layoutId, datas);
        this.datas = datas;
        this.mContext = context;
    }

    @Override
    protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, final NewsListM.DataBean item, final int position) {
        // 设置数据
        RoundedImageView v =holder.getView(R.id.img_newsmain);
        GlideUtils.loadImgcurriculum(item.getInfoCover() , v);
        holder.setText(R.id.tv_newstitle,item.getInfoTitle());
        holder.setText(R.id.tv_newsother,item.getInfoSynopsis());
        // The creation time needs at least ten characters, since only its first ten are kept.
        holder.setText(R.id.tv_news_time,item.getCreateTime().substring(0,10));
        holder.setText(R.id.tv_news_mess,item.getCommentCtn());
        holder.setText(R.id.tv_news_see,item.getSeeCtn());

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mContext.startActivity(new Intent(mContext, NewsDetails1Activity.class).
                        putExtra("id",item.getInformationId()).
                        putExtra("position",""+position).
                        putExtra("intro",item.getInfoSynopsis()));
            }
        });

    }

}
