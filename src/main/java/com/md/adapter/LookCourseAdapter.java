/*
 * Binds course chapters for a RecyclerView and turns taps into EventBus events that other code
 * acts on. Each chapter's check flag marks the one playing, which is drawn with highlighted text
 * and a play icon. Other rows show a download icon only when the global Params.ISBUY is "1".
 * Tapping the icon posts a download event, after a confirmation dialog on 4G. Tapping a row
 * decides whether that chapter may play, moves the check flag to it and posts a play event with
 * the video id, chapter name and position.
 */
package com.md.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.video.common.utils.NetUtils;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.aliyun.vodplayerview.utils.NetWatchdog;
import com.aliyun.vodplayerview.view.download.DownloadDataProvider;
import com.md.base.App;
import com.md.model.CourserInfoM;
import com.md.model.eventbus.DataEvent;
import com.md.nohttp.Params;
import com.md.utils.PopupWindowNormalUtils;
import com.md.yleducationuser.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 课程章节adapter
 */

public class LookCourseAdapter extends CommonAdapter<CourserInfoM.DataBean.ChaptersBean> {
    ArrayList<CourserInfoM.DataBean.ChaptersBean> datas = new ArrayList<>();
    Context mContext;
    /**
     * Singleton download list from the player library, read on row taps to find finished downloads
     * in the getAPNType-0 case.
     */
    private DownloadDataProvider downloadDataProvider;

    public LookCourseAdapter(Context context, int layoutId, ArrayList<CourserInfoM.DataBean.ChaptersBean> datas) {
        super(context, layoutId, datas);
        this.datas = datas;
        mContext = context;
        downloadDataProvider = DownloadDataProvider.getSingleton(App.mInstance);
    }

    @Override
    protected void convert(final ViewHolder holder, final CourserInfoM.DataBean.ChaptersBean t, final int position) {
        TextView tvtitle = holder.getView(R.id.tv_kechengtitle);
        TextView tvplaying = holder.getView(R.id.tv_zzbofang);
        final ImageView imgplaying = holder.getView(R.id.img_bofang);
        final ImageView imgdown = holder.getView(R.id.img_down);
        tvtitle.setText(t.getChapterName());
        // At most one row is meant to have check 1. Each play path clears every item's flag before
        // setting the tapped one.
        if (t.getCheck() == 1) {//播放中
            tvtitle.setTextColor(mContext.getResources().getColor(R.color.main));
            tvplaying.setTextColor(mContext.getResources().getColor(R.color.main));
            tvplaying.setText("正在播放");
            imgplaying.setVisibility(View.VISIBLE);
            imgdown.setVisibility(View.GONE);
        } else {//未播放
            tvtitle.setTextColor(mContext.getResources().getColor(R.color.black));
            tvplaying.setText("");
            imgplaying.setVisibility(View.INVISIBLE);
            // Purchase state comes from a global rather than from the chapter, so every row
            // follows the same flag.
            if ("1".equals(Params.ISBUY)) {//购买了课程
                imgdown.setVisibility(View.VISIBLE);
                if (t.getDown() == 1) {//下载完成
                    imgdown.setImageResource(R.drawable.icon_download_complete);
                } else {//未下载
                    imgdown.setImageResource(R.drawable.icon_download);
                }
            } else {
                imgdown.setVisibility(View.GONE);
            }
        }
        //下载
        imgdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a chapter with down 0 starts a download; taps on any other value do
                // nothing. The position is sent as a string so the receiver can tie the result
                // back to this row.
                if (t.getDown() == 0) {
                    // On a 4G connection the event is posted only after the user confirms the
                    // dialog. On any other connection it is posted at once.
                    if (NetWatchdog.is4GConnected(mContext)) {
                        PopupWindowNormalUtils.getInstance().getShareDialog(mContext, "确定4G网络下载？", new PopupWindowNormalUtils.PopupYearWindowCallBack() {
                            @Override
                            public void doWork() {
                                EventBus.getDefault().post(new DataEvent("视频下载", t.getVideoId(), t.getChapterName(), position + ""));
                            }
                        });
                    }else{
                        EventBus.getDefault().post(new DataEvent("视频下载", t.getVideoId(), t.getChapterName(), position + ""));
                    }

                }
            }
        });
        //播放
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When getAPNType returns 0, a chapter plays only if its video id matches a
                // download whose status is Complete; otherwise the tap does nothing. Purchase and
                // trial flags are not checked in this branch.
                if(NetUtils.getAPNType(mContext)==0){
                    // The loop does not stop at a match. If two complete downloads share the vid,
                    // the play event is posted twice.
                    for (int m = 0; m < downloadDataProvider.getAllDownloadMediaInfo().size(); m++) {
                        if (downloadDataProvider.getAllDownloadMediaInfo().get(m).getStatus() == AliyunDownloadMediaInfo.Status.Complete&&
                                downloadDataProvider.getAllDownloadMediaInfo().get(m).getVid().equals(datas.get(position).getVideoId())) {
                            for (int i = 0; i < datas.size(); i++) {
                                datas.get(i).setCheck(0);
                            }
                            datas.get(position).setCheck(1);
                            // Redraws every row, so the old highlight clears along with the new
                            // one being drawn.
                            notifyDataSetChanged();
                            EventBus.getDefault().post(new DataEvent("视频播放", t.getVideoId(), t.getChapterName(), position + ""));
                        }
                    }
                }else{
                    // Once the course is bought, any chapter may play.
                    if ("1".equals(Params.ISBUY)) {
                        for (int i = 0; i < datas.size(); i++) {
                            datas.get(i).setCheck(0);
                        }
                        datas.get(position).setCheck(1);
                        notifyDataSetChanged();
                        EventBus.getDefault().post(new DataEvent("视频播放", t.getVideoId(), t.getChapterName(), position + ""));
                    } else {
                        // Without a purchase, only a chapter with trial lecture "1" plays; any
                        // other value shows a toast asking the user to buy.
                        if ("1".equals(datas.get(position).getTrialLecture())) {
                            for (int i = 0; i < datas.size(); i++) {
                                datas.get(i).setCheck(0);
                            }
                            datas.get(position).setCheck(1);
                            notifyDataSetChanged();
                            EventBus.getDefault().post(new DataEvent("视频播放", t.getVideoId(), t.getChapterName(), position + ""));
                        } else {
                            Toast.makeText(mContext, "请购买课程看视频", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }
        });


    }


}
