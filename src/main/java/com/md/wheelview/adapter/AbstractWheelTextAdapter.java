/*
 * Supplies the text views a wheel shows. Subclasses give the item count and getItemText, and
 * getItem and getEmptyItem both fill a TextView: the empty item gets empty text. Observers
 * register on and unregister from a DataSetObservable that this adapter owns.
 */
package com.md.wheelview.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 文字滚轮适配器基类: each item is a centred TextView showing getItemText(index).
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
    protected final Context context;
    private final DataSetObservable mObservable = new DataSetObservable();

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        TextView view = textView(cachedView);
        view.setText(getItemText(index));
        return view;
    }

    @Override
    public View getEmptyItem(View cachedView, ViewGroup parent) {
        TextView view = textView(cachedView);
        view.setText("");
        return view;
    }

    /**
     * Reuses cachedView only when it is a TextView, so a recycled view keeps the padding and
     * styling it got when first built; any other view, or null, gets a new one. The padding is 8dp
     * turned into pixels, e.g. density 2.0 gives 16px above and below.
     */
    private TextView textView(View cachedView) {
        if (cachedView instanceof TextView) return (TextView) cachedView;
        TextView view = new TextView(context);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, pad, 0, pad);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(18);
        view.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mObservable.unregisterObserver(observer);
    }
}
