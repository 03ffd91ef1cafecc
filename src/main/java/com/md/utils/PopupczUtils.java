/*
 * Shows a bottom dialog with a two-column grid of eight fixed amounts and reports the chosen one
 * over EventBus rather than through a callback. RechargeAdapter draws the grid from the same list
 * that the confirm button later scans, so the selection is read from the DataBean entries
 * themselves. The close icon dismisses without posting anything.
 */
package com.md.utils;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.md.adapter.RechargeAdapter;
import com.md.model.MessageList;
import com.md.model.eventbus.DataEvent;
import com.md.yleducationuser.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class PopupczUtils {

    public static void showshare(Activity baseContext) {

        View view = View.inflate(baseContext, R.layout.popu_cz, null);
        ImageView img_czclose = view.findViewById(R.id.img_czclose);
        Button  bt_config = view.findViewById(R.id.bt_config);
        RecyclerView recycle_cz = view.findViewById(R.id.recycle_cz);
        recycle_cz.setLayoutManager(new GridLayoutManager(baseContext, 2));
        // The same list object goes to the adapter and to the confirm listener, so both see any
        // index change made on its entries.
        ArrayList<MessageList.DataBean> datas = new ArrayList<>();
        datas.add(new MessageList.DataBean("6.00", "6.00", 0));
        datas.add(new MessageList.DataBean("12.00", "12.00", 0));
        datas.add(new MessageList.DataBean("30.00", "30.00", 0));
        datas.add(new MessageList.DataBean("60.00", "60.00", 0));
        datas.add(new MessageList.DataBean("100.00", "100.00", 0));
        datas.add(new MessageList.DataBean("300.00", "300.00", 0));
        datas.add(new MessageList.DataBean("500.00", "500.00", 0));

        datas.add(new MessageList.DataBean("1000.00", "1000.00", 0));
        recycle_cz.setAdapter(new RechargeAdapter(baseContext, R.layout.item_cz, datas));
        BottomBaseDialog sharedialog = new BottomBaseDialog(baseContext) {
            @Override
            public void setUiBeforShow() {

            }

            @Override
            public View onCreateView() {
                return view;
            }
        };
        sharedialog.show();
        img_czclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharedialog.dismiss();
            }
        });
        bt_config.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An entry counts as selected when getIndex() returns 1. If several match, the
                // last one in the list wins. If none match, bussId stays empty.
                String bussId = "";
                for (int i = 0; i < datas.size(); i++) {
                    if (datas.get(i).getIndex() == 1) {
                        bussId = datas.get(i).getBussId();
                    }

                }
                // With no selection, only a toast is shown and the dialog stays open.
                if (TextUtils.isEmpty(bussId)) {
                    Toast.makeText(baseContext, "请选择", Toast.LENGTH_SHORT).show();
                } else {
                    // Subscribers receive a DataEvent tagged with this fixed string and the chosen
                    // bussId. The dialog closes only after the event is posted.
                    EventBus.getDefault().post(new DataEvent("充值选择", bussId));
                    sharedialog.dismiss();
                }

            }
        });


    }
}
