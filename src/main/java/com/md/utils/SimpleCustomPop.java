/*
 * Shows a checkbox list for choosing a course type, backed by the static list
 * TeacherAppointmentActivity.Appointmentdata, where an entry coded "1" counts as chosen.
 * onCreatePopupView inflates the layout, binds the views and hands that shared list to
 * PopuListAdapter. Tapping a row rewrites the codes in the shared list and redraws the rows. The
 * confirm view reads the same codes back, joins the chosen names and 1-based positions with
 * commas, posts them on the default EventBus under the tag "课程类型" and closes the popup.
 */
package com.md.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.flyco.dialog.widget.popup.base.BasePopup;
import com.md.model.Comment;
import com.md.model.eventbus.DataEvent;
import com.md.yleducationuser.R;
import com.md.yleducationuser.TeacherAppointmentActivity;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 简单使用自定义弹框
 */

public class SimpleCustomPop extends BasePopup<SimpleCustomPop> {

    /**
     * Filled by the generated view binder during ButterKnife.bind; null before that call.
     */
    @Bind(R.id.listpopu)
    ListView listpopu;
    @Bind(R.id.tv_popuoneok)
    TextView tvPopuoneok;

    public SimpleCustomPop(Context context) {
        super(context);
    }

    @Override
    public View onCreatePopupView() {
        View inflate = View.inflate(mContext, R.layout.popu_list, null);
        // Binding must follow inflation and come before any use of listpopu or tvPopuoneok, which
        // are null until it runs.
        ButterKnife.bind(this, inflate);
        // The adapter receives the static list itself, so its datas field and Appointmentdata are
        // one object and row taps change the activity's data directly.
        PopuListAdapter popuListAdapter = new PopuListAdapter(mContext, R.layout.item_populist, TeacherAppointmentActivity.Appointmentdata);
        listpopu.setAdapter(popuListAdapter);
        tvPopuoneok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuffer names = new StringBuffer("");
                StringBuffer positions = new StringBuffer("");
                // Collects the name and the 1-based position of every entry coded "1", each
                // followed by a comma. For example, if only index 2 is coded "1", the position
                // string is "3,", trimmed to "3" below.
                for (int i = 0; i < TeacherAppointmentActivity.Appointmentdata.size(); i++) {
                    if (TeacherAppointmentActivity.Appointmentdata.get(i).getCode().equals("1")) {
                        names.append(TeacherAppointmentActivity.Appointmentdata.get(i).getData());
                        names.append(",");
                        positions.append(i + 1 + "");
                        positions.append(",");
                    }
                }
                // With no entry coded "1" a toast asks for a course type, yet the code still goes
                // on to post the event with two empty strings and close the popup.
                if (TextUtils.isEmpty(names.toString())) {
                    Toast.makeText(mContext, "请选择课程类型", Toast.LENGTH_SHORT).show();
                } else {
                    // Drops the trailing comma from each string, e.g. "a,b," becomes "a,b"; this
                    // runs only when something was appended, so the delete never starts at a
                    // negative index.
                    names.delete(names.length() - 1, names.length());
                    positions.delete(positions.length() - 1, positions.length());
                }
                EventBus.getDefault().post(new DataEvent(positions.toString(), "课程类型", names.toString()));
                dismiss();
            }
        });
        return inflate;
    }

    @Override
    public void setUiBeforShow() {

    }


    /**
     * Draws one checkbox per Comment, checked when its code is "1", and on a tap makes the tapped
     * entry the one coded "1".
     */
    public class PopuListAdapter extends CommonAdapter<Comment> {
        ArrayList<Comment> datas = new ArrayList<Comment>();
        Context mContext;

        public PopuListAdapter(Context context, int layoutId, ArrayList<Comment> datas) {
            super(context, layoutId, datas);
            this.datas = datas;
            mContext = context;
        }


        @Override
        protected void convert(ViewHolder viewHolder, Comment item, final int position) {
            final CheckBox view = viewHolder.getView(R.id.cb_popu);
            if ("1".equals(item.getCode())) {
                view.setChecked(true);
            } else {
                view.setChecked(false);
            }
            view.setText(item.getData());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resets every entry, the tapped one included, to "0"; datas has the same size
                    // as Appointmentdata because it is that list.
                    for (int i = 0; i < datas.size(); i++) {
                        TeacherAppointmentActivity.Appointmentdata.get(i).setCode("0");
                    }
                    // After the reset this test sees "0", so the else branch runs and the tapped
                    // entry ends up the only selection.
                    if (TeacherAppointmentActivity.Appointmentdata.get(position).getCode().equals("1")) {
                        TeacherAppointmentActivity.Appointmentdata.get(position).setCode("0");
                        view.setChecked(false);
                    } else {
                        TeacherAppointmentActivity.Appointmentdata.get(position).setCode("1");
                        view.setChecked(true);
                    }
                    // Rebinds every visible row through convert so the other checkboxes show their
                    // reset codes.
                    notifyDataSetChanged();

                }
            });
        }
    }
}
