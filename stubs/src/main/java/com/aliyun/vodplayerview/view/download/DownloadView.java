/* Stand-in for the Aliyun player demo module's DownloadView (as the app customised it): a list of downloads, one
   row each with its state and a start/pause button; in edit state rows get check boxes and a delete bar. */
package com.aliyun.vodplayerview.view.download;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;

import java.util.ArrayList;
import java.util.List;

public class DownloadView extends LinearLayout {
    private final ArrayList<AlivcDownloadMediaInfo> items = new ArrayList<>();
    private final LinearLayout rows;
    private final TextView deleteBar;
    private boolean editing;
    private OnDownloadViewListener onDownloadViewListener;
    private OnDownloadItemClickListener onDownloadItemClickListener;
    private OndelNotifyItemListener ondelNotifyItemListener;

    public interface OnDownloadViewListener {
        void onStop(AliyunDownloadMediaInfo downloadMediaInfo);
        void onStart(AliyunDownloadMediaInfo downloadMediaInfo);
        void onDeleteDownloadInfo(ArrayList<AlivcDownloadMediaInfo> alivcDownloadMediaInfos);
    }

    public interface OnDownloadItemClickListener {
        void onDownloadedItemClick(int position);
        void onDownloadingItemClick(ArrayList<AlivcDownloadMediaInfo> infos, int position);
    }

    /** Fires when a deletion has left the list empty. */
    public interface OndelNotifyItemListener {
        void ondelCheck();
    }

    public DownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        ScrollView scroll = new ScrollView(context);
        rows = new LinearLayout(context);
        rows.setOrientation(VERTICAL);
        scroll.addView(rows);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        deleteBar = new TextView(context);
        deleteBar.setText("删除");
        deleteBar.setTextColor(Color.RED);
        deleteBar.setGravity(Gravity.CENTER);
        deleteBar.setPadding(0, 24, 0, 24);
        deleteBar.setVisibility(GONE);
        deleteBar.setOnClickListener(v -> {
            ArrayList<AlivcDownloadMediaInfo> checked = new ArrayList<>();
            for (AlivcDownloadMediaInfo item : items) if (item.isChecked()) checked.add(item);
            if (onDownloadViewListener != null) onDownloadViewListener.onDeleteDownloadInfo(checked);
        });
        addView(deleteBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnDownloadViewListener(OnDownloadViewListener l) { onDownloadViewListener = l; }
    public void setOnDownloadedItemClickListener(OnDownloadItemClickListener l) { onDownloadItemClickListener = l; }
    public void setmOndelNotifyItemListener(OndelNotifyItemListener l) { ondelNotifyItemListener = l; }

    public void changeDownloadEditState(boolean edit) {
        editing = edit;
        if (!edit) for (AlivcDownloadMediaInfo item : items) item.setChecked(false);
        deleteBar.setVisibility(edit ? VISIBLE : GONE);
        refresh();
    }

    public void addAllDownloadMediaInfo(List<AliyunDownloadMediaInfo> infos) {
        for (AliyunDownloadMediaInfo info : infos) {
            if (find(info) == null) items.add(new AlivcDownloadMediaInfo(info));
        }
        refresh();
    }

    public void updateInfo(AliyunDownloadMediaInfo info) {
        AlivcDownloadMediaInfo item = find(info);
        if (item == null) items.add(new AlivcDownloadMediaInfo(info));
        else item.setAliyunDownloadMediaInfo(info);
        refresh();
    }

    public void updateInfoByComplete(AliyunDownloadMediaInfo info) {
        updateInfo(info);
    }

    public void updateInfoByError(AliyunDownloadMediaInfo info) {
        updateInfo(info);
    }

    /** Removes the checked rows. */
    public void deleteDownloadInfo() {
        for (int i = items.size() - 1; i >= 0; i--) if (items.get(i).isChecked()) items.remove(i);
        refresh();
        if (items.isEmpty() && ondelNotifyItemListener != null) ondelNotifyItemListener.ondelCheck();
    }

    private AlivcDownloadMediaInfo find(AliyunDownloadMediaInfo info) {
        for (AlivcDownloadMediaInfo item : items) {
            AliyunDownloadMediaInfo o = item.getAliyunDownloadMediaInfo();
            if (String.valueOf(o.getVid()).equals(String.valueOf(info.getVid()))
                    && String.valueOf(o.getQuality()).equals(String.valueOf(info.getQuality()))) {
                return item;
            }
        }
        return null;
    }

    private void refresh() {
        rows.removeAllViews();
        for (int i = 0; i < items.size(); i++) rows.addView(row(i));
    }

    private View row(final int index) {
        final AlivcDownloadMediaInfo item = items.get(index);
        final AliyunDownloadMediaInfo info = item.getAliyunDownloadMediaInfo();
        final AliyunDownloadMediaInfo.Status status = info.getStatus();
        Context context = getContext();
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(24, 16, 24, 16);
        final CheckBox check = new CheckBox(context);
        check.setChecked(item.isChecked());
        check.setVisibility(editing ? VISIBLE : GONE);
        check.setOnCheckedChangeListener((b, isChecked) -> item.setChecked(isChecked));
        row.addView(check);
        TextView text = new TextView(context);
        text.setTextColor(Color.DKGRAY);
        String title = info.getTitle() == null ? String.valueOf(info.getVid()) : info.getTitle().replace(",,,,", " ");
        text.setText(title + "\n" + statusText(info));
        row.addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        if (status != AliyunDownloadMediaInfo.Status.Complete) {
            final boolean active = status == AliyunDownloadMediaInfo.Status.Start
                    || status == AliyunDownloadMediaInfo.Status.Wait;
            TextView action = new TextView(context);
            action.setText(active ? "暂停" : "开始");
            action.setTextColor(Color.BLUE);
            action.setPadding(24, 16, 0, 16);
            action.setOnClickListener(v -> {
                if (onDownloadViewListener == null) return;
                if (active) onDownloadViewListener.onStop(info);
                else onDownloadViewListener.onStart(info);
            });
            row.addView(action);
        }
        row.setOnClickListener(v -> {
            if (editing) {
                check.setChecked(!check.isChecked());
            } else if (onDownloadItemClickListener != null) {
                if (status == AliyunDownloadMediaInfo.Status.Complete) {
                    // the app indexes completed downloads newest first
                    int position = 0;
                    for (int i = index + 1; i < items.size(); i++) {
                        if (items.get(i).getAliyunDownloadMediaInfo().getStatus() == AliyunDownloadMediaInfo.Status.Complete) position++;
                    }
                    onDownloadItemClickListener.onDownloadedItemClick(position);
                } else {
                    onDownloadItemClickListener.onDownloadingItemClick(items, index);
                }
            }
        });
        return row;
    }

    private static String statusText(AliyunDownloadMediaInfo info) {
        switch (info.getStatus()) {
            case Complete: return "已完成";
            case Start: return "下载中 " + info.getProgress() + "%";
            case Stop: return "已暂停 " + info.getProgress() + "%";
            case Wait: return "等待中";
            case Error: return "下载失败";
            default: return "准备中";
        }
    }
}
