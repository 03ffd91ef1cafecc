/*
 * Multi-select popup over the static CompleteInfoActivity.typedata list. Each row's CheckBox
 * reflects whether its item is in checked, and clicks add the item to or remove it from that list.
 * The confirm button refuses an empty selection with a toast. Otherwise it walks typedata in
 * order, joins the codes and labels of the checked items, posts them on EventBus and dismisses.
 */
package com.md.utils;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.dialog.widget.popup.base.BasePopup;
import com.md.model.Comment;
import com.md.model.eventbus.DataEvent;
import com.md.yleducationuser.CompleteInfoActivity;
import com.md.yleducationuser.R;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 老师类型 (CompleteInfoActivity.typedata: code = type id, data = label); several may be ticked.
 * Confirm posts DataEvent(ids, "完善老师类型", labels), both comma-joined.
 */
public class SimplesingCustomPop extends BasePopup<SimplesingCustomPop> {

    ListView listpopu;
    TextView tvPopuoneok;
    /**
     * The selection lives here rather than in the row views, and contains and remove rely on
     * Comment's equals.
     */
    final ArrayList<Comment> checked = new ArrayList<>();

    public SimplesingCustomPop(Context context) {
        super(context);
    }

    @Override
    public View onCreatePopupView() {
        View inflate = View.inflate(mContext, R.layout.popu_list, null);
        listpopu = inflate.findViewById(R.id.listpopu);
        tvPopuoneok = inflate.findViewById(R.id.tv_popuoneok);
        listpopu.setAdapter(new CommonAdapter<Comment>(mContext, R.layout.item_populist, CompleteInfoActivity.typedata) {
            @Override
            protected void convert(ViewHolder viewHolder, final Comment item, int position) {
                final CheckBox view = viewHolder.getView(R.id.cb_popu);
                view.setText(item.getData());
                // The adapter recycles rows, so each bind resets the tick from checked instead of
                // keeping the previous item's state.
                view.setChecked(checked.contains(item));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // By the time onClick runs the CheckBox has already toggled, so isChecked
                        // is the new state.
                        if (view.isChecked()) {
                            checked.add(item);
                        } else {
                            checked.remove(item);
                        }
                    }
                });
            }
        });
        tvPopuoneok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checked.isEmpty()) {
                    Toast.makeText(mContext, "请选择老师类型", Toast.LENGTH_SHORT).show();
                    return;
                }
                StringBuilder ids = new StringBuilder();
                StringBuilder names = new StringBuilder();
                // Walking typedata rather than checked keeps list order, not tap order: with codes
                // 1, 2 and 3, ticking the third and then the first gives ids "1,3".
                for (Comment c : CompleteInfoActivity.typedata) {
                    if (checked.contains(c)) {
                        // A comma is added only when the builder already has content, so the
                        // result has no leading separator.
                        ids.append(ids.length() > 0 ? "," : "").append(c.getCode());
                        names.append(names.length() > 0 ? "," : "").append(c.getData());
                    }
                }
                EventBus.getDefault().post(new DataEvent(ids.toString(), "完善老师类型", names.toString()));
                dismiss();
            }
        });
        return inflate;
    }

    @Override
    public void setUiBeforShow() {

    }
}
