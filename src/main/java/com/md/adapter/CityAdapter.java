/*
 * Feeds a BaseExpandableListAdapter from a list of letter groups, each holding its areas as
 * children. When a hot view is set, hot() shifts every position by one: group 0 shows the fixed
 * label and has that view as its single child, and group n maps to mDatas[n-1]. getLetterPosition
 * turns a letter into a group position for jumping the list. Child clicks go to the listener with
 * the unshifted group index, and refreshData swaps the list and redraws.
 */
package com.md.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.md.model.CityBean;
import com.md.yleducationuser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Cities grouped by initial letter; the hot-area view, when set, is group 0 ("热门城市"). Click
 * positions are reported as indexes into the city data.
 */
public class CityAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    /**
     * Replaced by the constructor and by refreshData. The adapter keeps the caller's list itself,
     * so later edits to that list show on the next notify.
     */
    private List<CityBean.City> mDatas = new ArrayList<>();
    private View hotView;
    private OnItemClickListener listener;

    public CityAdapter(Context context, ArrayList<CityBean.City> datas) {
        mContext = context;
        mDatas = datas;
    }

    /**
     * Changes the shift applied by hot() but does not notify, so the list only gains or loses
     * group 0 on the next refresh.
     */
    public void setHotView(View hotView) {
        this.hotView = hotView;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void refreshData(List<CityBean.City> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    /** Group of the letter, or of the next letter that has cities (the last group when none). */
    public int getLetterPosition(String letter) {
        for (int i = 0; i < mDatas.size(); i++) {
            // Example: titles A, B, D with a hot view and letter C. A and B compare below C, and D
            // compares at or above it, so 2 + 1 = 3 is returned. Groups with a null title are
            // skipped.
            if (mDatas.get(i).getTitle() != null && mDatas.get(i).getTitle().compareTo(letter) >= 0) {
                return i + hot();
            }
        }
        // No title reaches the letter. With three groups plus the hot group this gives 3; with no
        // data and no hot view, max keeps it at 0 instead of -1.
        return Math.max(getGroupCount() - 1, 0);
    }

    /** 1 when the hot-area view takes group 0, else 0. */
    private int hot() {
        return hotView != null ? 1 : 0;
    }

    @Override
    public int getGroupCount() {
        return mDatas.size() + hot();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groupPosition < hot() ? 1 : mDatas.get(groupPosition - hot()).getLists().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupPosition < hot() ? null : mDatas.get(groupPosition - hot());
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groupPosition < hot() ? null : mDatas.get(groupPosition - hot()).getLists().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getChildTypeCount() {
        return 2;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        return groupPosition < hot() ? 1 : 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_city_letter, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_letter)).setText(groupPosition < hot() ? "热门城市" : mDatas.get(groupPosition - hot()).getTitle());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (groupPosition < hot()) {
            // Returned as is, ignoring convertView, because that one view object is the only child
            // of group 0.
            return hotView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_city, parent, false);
        }
        final int p = groupPosition - hot();
        ((TextView) convertView.findViewById(R.id.tv_city)).setText(mDatas.get(p).getLists().get(childPosition).getName());
        // The listener is set again on every bind because convertView is reused across positions.
        // It captures the current p and childPosition, and it reads the listener field only at
        // click time.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(p, childPosition);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public interface OnItemClickListener {
        void onItemClick(int groupIndex, int childIndex);
    }
}
