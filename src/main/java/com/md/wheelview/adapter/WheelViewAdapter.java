/*
 * Defines the contract a wheel view uses to pull its data: an item count, a view for each index or
 * for an empty slot, and registration of data-change observers.
 */
package com.md.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
* 滚轮适配器
*/
public interface WheelViewAdapter {

    /**
     * 获取项目数量
     * @return  项目数量
     */
    int getItemsCount();

    View getItem(int index, View cachedView, ViewGroup parent);
    View getEmptyItem(View cachedView, ViewGroup parent);
    void registerDataSetObserver(DataSetObserver observer);
    void unregisterDataSetObserver(DataSetObserver observer);
}
