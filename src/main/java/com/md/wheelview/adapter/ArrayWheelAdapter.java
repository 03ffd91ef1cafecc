/*
 * Wheel adapter over a fixed array: the count is the array length, and each item's text is its
 * element's toString, so a null element throws when shown.
 */
package com.md.wheelview.adapter;

import android.content.Context;

/**
 * 数组滚轮适配器: one item per array element, shown with toString().
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return items[index].toString();
    }
}
