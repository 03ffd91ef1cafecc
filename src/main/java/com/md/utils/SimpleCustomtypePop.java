/*
 * Drop-down popup listing course types fetched from the server. onCreatePopupView binds an adapter
 * to the empty messlist and starts the request. When the response arrives, the list is refilled in
 * place and the adapter is notified. Each row is a CheckBox that is ticked when its label equals
 * name. Tapping a row posts a DataEvent with the type id, a fixed tag and the label on the default
 * EventBus, then closes the popup.
 */
package com.md.utils;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.flyco.dialog.widget.popup.base.BasePopup;
import com.md.model.MessageList;
import com.md.model.eventbus.DataEvent;
import com.md.nohttp.CallServer;
import com.md.nohttp.CustomHttpListener;
import com.md.nohttp.HttpIp;
import com.md.yleducationuser.R;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 简单使用自定义弹框
 * <p>
 * 课程类型
 */

public class SimpleCustomtypePop extends BasePopup<SimpleCustomtypePop> {

    /**
     * Label of the row to show as checked (the current type label).
     */
    String name = "";
    /**
     * Backing list shared with the adapter; it is refilled in place so the adapter keeps the same
     * reference.
     */
    ArrayList<MessageList.DataBean> messlist = new ArrayList<>();
    PopuListAdapter popuListAdapter;

    public SimpleCustomtypePop(Context context, String name) {
        super(context);
        this.name = name;
    }

    @Override
    public View onCreatePopupView() {
        View inflate = View.inflate(mContext, R.layout.popu_list, null);
        // Hides the ll_t part of the shared popu_list layout in this popup.
        inflate.findViewById(R.id.ll_t).setVisibility(View.GONE);
        ListView listpopu = inflate.findViewById(R.id.listpopu);
        popuListAdapter = new PopuListAdapter(mContext, R.layout.item_populist, messlist);
        listpopu.setAdapter(popuListAdapter);
        // The request is sent each time the view is built, so rows appear only after the response
        // arrives.
        getTypeList();
        return inflate;
    }

    @Override
    public void setUiBeforShow() {

    }

    /**
     * 课程类型列表
     */
    private void getTypeList() {
        Request<String> mRequest = NoHttp.createStringRequest(HttpIp.type_list, HttpIp.POST);
        // The Authorization header is added only when the stored login flag is 1; otherwise the
        // request goes out without it.
        if (PreferencesUtils.getInt(mContext, "login") == 1) {
            mRequest.addHeader("Authorization", PreferencesUtils.getString(mContext, "token"));
        }
        CallServer.getRequestInstance().add(mContext, mRequest, new CustomHttpListener<MessageList>(mContext, true, MessageList.class) {
            @Override
            public void doWork(MessageList data, String code) {
                // Clearing first makes a repeated load replace the rows instead of appending to
                // them.
                messlist.clear();
                messlist.addAll(data.getData());
                popuListAdapter.notifyDataSetChanged();
            }
        }, false);
    }

    public class PopuListAdapter extends CommonAdapter<MessageList.DataBean> {

        public PopuListAdapter(Context context, int layoutId, ArrayList<MessageList.DataBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder viewHolder, final MessageList.DataBean item, int position) {
            final CheckBox view = viewHolder.getView(R.id.cb_popu);
            view.setText(item.getCourseTypeName());
            // Compares labels rather than ids, so two types that share a label would both be
            // ticked.
            view.setChecked(name.equals(item.getCourseTypeName()));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Subscribers tell this event apart by its second argument; the popup is
                    // dismissed right after posting.
                    EventBus.getDefault().post(new DataEvent(item.getCourseTypeId(), "课程中心", item.getCourseTypeName()));
                    dismiss();
                }
            });
        }
    }
}
