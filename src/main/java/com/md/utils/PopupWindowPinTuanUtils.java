/*
 * Shows a dialog listing open group-buy groups, each with its member avatars, a countdown and a
 * join button. Each group expires 24 hours after its createTime. The adapter computes the time
 * left whenever a row is bound, and the handler rebinds every row once a second while the list is
 * on screen, so countdowns tick and expired groups drop out. Join opens the course purchase screen
 * for that group; the main button runs the caller's callback and closes the dialog.
 */
package com.md.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.widget.base.BaseDialog;
import com.makeramen.roundedimageview.RoundedImageView;
import com.md.model.MessageList;
import com.md.nohttp.Params;
import com.md.yleducationuser.BuycourseActivity;
import com.md.yleducationuser.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 拼团的自定义pop
 */
public class PopupWindowPinTuanUtils {

    private static PopupWindowPinTuanUtils instance;
    CustomAppShareDialog dialog;
    /**
     * Replaced by the caller's list in getShareDialog and handed to the adapter, so expired groups
     * removed here also disappear from the caller's list.
     */
    ArrayList<MessageList.DataBean> mData = new ArrayList<>();
    String left_str;
    String right_str;
    String content;

    private Context activity;
    private PopupYearWindowCallBack callBack;
    /**
     * Created in onCreateView; the handler uses it, so no tick may run before the dialog has built
     * its view.
     */
    private PinTuanListAdapter mAdapter;

    public interface PopupYearWindowCallBack {
        void doWork();


    }

    public static synchronized PopupWindowPinTuanUtils getInstance() {
        if (instance == null) {
            instance = new PopupWindowPinTuanUtils();
        }
        return instance;
    }


    public void getShareDialog(Context activity, ArrayList<MessageList.DataBean> mData, PopupYearWindowCallBack mcallBack) {


        this.activity = activity;
        this.callBack = mcallBack;
        this.mData = mData;
        dialog = new CustomAppShareDialog(this.activity);
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        // The first tick is queued only after show(), so mAdapter and dialog.recycle_pt exist by
        // the time handleMessage runs.
        handler.sendEmptyMessageDelayed(0, 1000);

    }

    class CustomAppShareDialog extends BaseDialog<CustomAppShareDialog> {
        LinearLayout li_pt_cancel;
        RecyclerView recycle_pt;
        Button bt_pt;
        TextView empty_pthint;

        public CustomAppShareDialog(Context context) {
            super(context);
        }

        @Override
        public View onCreateView() {
            View inflate = View.inflate(mContext, R.layout.pop_pintuan, null);
            li_pt_cancel = inflate.findViewById(R.id.li_pt_cancel);
            recycle_pt = inflate.findViewById(R.id.recycle_pt);
            bt_pt = inflate.findViewById(R.id.bt_pt);
            empty_pthint = inflate.findViewById(R.id.empty_pthint);
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            recycle_pt.setLayoutManager(layoutManager);
            mAdapter = new PinTuanListAdapter(activity, R.layout.item_pintuan, mData);
            recycle_pt.setAdapter(mAdapter);

            // Chosen once, when the view is built; a list emptied later by expiry keeps this
            // visibility.
            if (mData.size() == 0) {
                empty_pthint.setVisibility(View.VISIBLE);
                recycle_pt.setVisibility(View.GONE);
            } else {
                empty_pthint.setVisibility(View.GONE);
                recycle_pt.setVisibility(View.VISIBLE);
            }


            return inflate;
        }

        @Override
        public void setUiBeforShow() {
            li_pt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            bt_pt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    callBack.doWork();
                    dismiss();
                }
            });
        }

    }

    /**
     * 拼团数据
     */
    public class PinTuanListAdapter extends CommonAdapter<MessageList.DataBean> {
        Context mContext;
        ArrayList<MessageList.DataBean> datas = new ArrayList<>();


        public PinTuanListAdapter(Context context, int layoutId, ArrayList<MessageList.DataBean> datas) {
            super(context, layoutId, datas);
            this.datas = datas;
            mContext = context;
        }


        @Override
        protected void convert(ViewHolder holder, final MessageList.DataBean item, final int position) {

            LinearLayout li_headimg = holder.getView(R.id.li_headimg);
            final TextView tv_daojishi = holder.getView(R.id.tv_daojishi);
            // Rows are reused and rebound every second, so old avatar views must be cleared first
            // or they would pile up.
            li_headimg.removeAllViews();
            String avatar = item.getAvatar();
            // avatar holds comma-separated image addresses, one head image per entry:
            // "a.jpg,b.jpg" gives two images.
            final String[] split = avatar.split(",");


            for (int i = 0; i < split.length; i++) {
                View inflate = View.inflate(mContext, R.layout.item_headimg, null);
                RoundedImageView img_pthead = inflate.findViewById(R.id.img_pthead);
                GlideUtils.loadCHead(split[i].toString(), img_pthead);
                li_headimg.addView(inflate);
            }
            SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//将字符串转为时间日期
            try {
                // The deadline is createTime plus one day, and ts is the milliseconds left. For a
                // group created 23 hours ago ts is about 3,600,000, so 3600 seconds go to
                // secToTime. A createTime that cannot be parsed ends in the catch below, and the
                // countdown text is not set.
                Date mDate = sdr.parse(timePlusOneDay(item.getCreateTime()));
                long ts = mDate.getTime() - System.currentTimeMillis();
                tv_daojishi.setText(TimeCountpintuan.secToTime(ts / 1000));
                // When the time left reads 00:00:00, the group is removed from mData and the list
                // is redrawn, after the layout pass that binds this row.
                if ("00:00:00".equals(TimeCountpintuan.secToTime(ts / 1000))) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mData.remove(item);
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.getView(R.id.tv_addpintuan).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, BuycourseActivity.class);
                    // assembleId comes from this row, and the course image, name, text, price and
                    // id come from Params static fields as they stand when tapped, so those fields
                    // must already hold the current course.
                    intent.putExtra("assembleId", item.getAssembleId()).putExtra("type", "2").putExtra("img", Params.img)
                            .putExtra("name", Params.name).putExtra("content", Params.content)
                            .putExtra("price", Params.price).putExtra("id", Params.id);
                    mContext.startActivity(intent);
                }
            });


        }

        /**
         * Adds 86,400 seconds with Calendar, which carries over day, month and year, then formats
         * the result in the same pattern; returns null when beginTime does not parse.
         */
        private String timePlusOneDay(String beginTime) {


            Date date = null;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                date = simpleDateFormat.parse(beginTime);

                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                cal.add(Calendar.SECOND, 60 * 60 * 24);
                return simpleDateFormat.format(cal.getTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;

        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the singleton, so
     * getInstance must first be called on a thread with a Looper, such as the main thread.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Rebinding every row recomputes each countdown and lets rows at zero queue their
                // removal.
                mAdapter.notifyDataSetChanged();
                // Any pending tick is cleared before the next is posted. Several getShareDialog
                // calls therefore still give one tick per second, not several. The ticks stop once
                // the list has left the window (the dialog is dismissed or its screen is gone).
                handler.removeMessages(0);
                if (dialog.recycle_pt.isAttachedToWindow())
                    handler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

}
