/*
 * Both popups are built by newPopup, which dims the Activity to half alpha as soon as the popup is
 * created and restores full alpha on dismiss; each popup then fills a ListView from the given
 * TypeM list and drops below the anchor view. populist closes on the first tapped row. populistone
 * keeps its state in each item's check field, so ticks persist in the caller's list across
 * openings, and it closes only when confirm finds at least one tick.
 */
package com.md.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.md.model.TypeM;
import com.md.yleducationuser.R;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;

/**
 * Course-type lists dropped below an anchor view, with the Activity window dimmed while open.
 */
public class PopupWindowUtils {

    /**
     * Single choice: the tapped row's id, name and type go to the callback; the row whose name
     * equals title is shown in the main colour.
     */
    public static void populist(final Activity context, ArrayList<TypeM.DataBean> data, final View view,
                                final String title, final PopupWindowCall3Back callBack) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.popu_pro, null);
        final PopupWindow popupWindow = newPopup(context, contentView);
        ListView listView = contentView.findViewById(R.id.listpopu);
        listView.setAdapter(new CommonAdapter<TypeM.DataBean>(context, R.layout.item_textview, data) {
            @Override
            protected void convert(ViewHolder viewHolder, final TypeM.DataBean item, int position) {
                TextView tv = viewHolder.getView(R.id.tv_content);
                tv.setText(item.getCourseTypeName());
                // The null check keeps a row with no name black instead of throwing; matching
                // against title is exact, so only rows with the same text are highlighted.
                tv.setTextColor(context.getResources().getColor(item.getCourseTypeName() != null
                        && item.getCourseTypeName().equals(title) ? R.color.main : R.color.black));
                viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The callback runs before dismiss, so the dimming is lifted only after
                        // the caller's handling returns.
                        callBack.doWork(item.getCourseTypeId(), item.getCourseTypeName(), item.getType());
                        popupWindow.dismiss();
                    }
                });
            }
        });
        popupWindow.showAsDropDown(view);
    }

    /**
     * Several choices: rows are ticked (DataBean.check 1); confirm passes the ticked ids and names,
     * each comma-joined.
     */
    public static void populistone(final Activity context, final ArrayList<TypeM.DataBean> data, final View view,
                                   final PopupWindowCall2Back callBack) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.popu_list, null);
        final PopupWindow popupWindow = newPopup(context, contentView);
        ListView listView = contentView.findViewById(R.id.listpopu);
        listView.setAdapter(new CommonAdapter<TypeM.DataBean>(context, R.layout.item_populist, data) {
            @Override
            protected void convert(ViewHolder viewHolder, final TypeM.DataBean item, int position) {
                final CheckBox cb = viewHolder.getView(R.id.cb_popu);
                cb.setText(item.getCourseTypeName());
                // Recycled row views take their state from item.check each time they are bound, so
                // ticks follow data rows rather than views while scrolling.
                cb.setChecked(item.getCheck() == 1);
                cb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click listener reads the box after it has toggled and writes 1 or 0
                        // back into the shared DataBean.
                        item.setCheck(cb.isChecked() ? 1 : 0);
                    }
                });
            }
        });
        contentView.findViewById(R.id.tv_popuoneok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuilder ids = new StringBuilder();
                StringBuilder names = new StringBuilder();
                for (TypeM.DataBean item : data) {
                    if (item.getCheck() == 1) {
                        // A separator is added only after the first entry, so ticked ids a and c
                        // give "a,c", and names line up with ids by position.
                        ids.append(ids.length() > 0 ? "," : "").append(item.getCourseTypeId());
                        names.append(names.length() > 0 ? "," : "").append(item.getCourseTypeName());
                    }
                }
                // With nothing ticked, a toast asks for a choice and the popup stays open, so the
                // callback never receives an empty ids string.
                if (ids.length() == 0) {
                    Toast.makeText(context, "请选择课程", Toast.LENGTH_SHORT).show();
                    return;
                }
                callBack.doWork(ids.toString(), names.toString());
                popupWindow.dismiss();
            }
        });
        popupWindow.showAsDropDown(view);
    }

    private static PopupWindow newPopup(final Activity context, View contentView) {
        PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                PopupWindowproUtils.bgAlpha(1f, context);
            }
        });
        // Dimming happens here, before showAsDropDown, and only the dismiss listener above undoes
        // it, so every way of closing the popup must go through dismiss to restore the window.
        PopupWindowproUtils.bgAlpha(0.5f, context);
        // A non-null background, even an empty bitmap drawable, is what lets outside touches
        // dismiss the popup on older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
        popupWindow.setOutsideTouchable(true);
        return popupWindow;
    }

    /**
     * Receives the chosen row's course type id, name and type string, any of which may be null if
     * the item lacked it.
     */
    public interface PopupWindowCall3Back {
        void doWork(String id, String name, String type);
    }

    /**
     * ids and names are comma-joined in list order and are never empty when this is called.
     */
    public interface PopupWindowCall2Back {
        void doWork(String ids, String names);
    }
}
