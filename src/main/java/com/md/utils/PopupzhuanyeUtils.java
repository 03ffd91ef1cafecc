/*
 * Provides two bottom-dialog pickers over a caller-supplied list. Each row shows a name, and
 * tapping it passes that row's id and name to a PopupCallBack and closes the dialog. showshare
 * lists professions and falls back to the educational fields for rows with no profession name.
 * showcer lists certificate types. Both build the dialog around an inflated layout first, fill its
 * ListView, then show it.
 */
package com.md.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.md.model.MessageList;
import com.md.yleducationuser.R;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;

public class PopupzhuanyeUtils {
    /**
     * data goes to the adapter unchanged. An empty list gives a dialog with no rows, so the
     * callback cannot be reached.
     */
    public static void showshare(Activity context, ArrayList<MessageList.DataBean> data, PopupCallBack callBack) {

        View view = View.inflate(context, R.layout.popu_zuanye, null);
        BottomBaseDialog sharedialog = new BottomBaseDialog(context) {
            @Override
            public void setUiBeforShow() {

            }

            @Override
            public View onCreateView() {
                return view;
            }
        };
        // The list is found on the inflated layout directly. This works before show because
        // onCreateView returns that same view.
        ListView listView = view.findViewById(R.id.listpopu);

        CommonAdapter<MessageList.DataBean> dataBeanCommonAdapter = new CommonAdapter<MessageList.DataBean>(context, R.layout.item_textview,
                data) {
            @Override
            protected void convert(ViewHolder viewHolder, final MessageList.DataBean item, int position) {
                // The display branch and the click branch use the same emptiness test, so a row's
                // label always matches the id and name it sends. Null and empty profession names
                // both fall back to the educational pair.
                if(TextUtils.isEmpty(item.getProfessionName())){
                    viewHolder.setText(R.id.tv_content,item.getEducationalName());
                }else{
                    viewHolder.setText(R.id.tv_content,item.getProfessionName());
                }

                viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(TextUtils.isEmpty(item.getProfessionName())){
                            callBack.doWork(item.getEducationalId(),item.getEducationalName());
                        }else{
                            callBack.doWork(item.getProfessionId(),item.getProfessionName());
                        }

                        // Dismiss follows the callback, so the caller handles the choice while the
                        // dialog is still open.
                        sharedialog.dismiss();
                    }
                });

            }
        };
        listView.setAdapter(dataBeanCommonAdapter);
        sharedialog.show();

    }

    /**
     * Same flow as showshare, but each row uses only the certificate type name and id, with no
     * fallback.
     */
    public static void showcer(Activity context, ArrayList<MessageList.DataBean> data, PopupCallBack callBack) {

        View view = View.inflate(context, R.layout.popu_zuanye, null);
        BottomBaseDialog sharedialog = new BottomBaseDialog(context) {
            @Override
            public void setUiBeforShow() {

            }

            @Override
            public View onCreateView() {
                return view;
            }
        };
        ListView listView = view.findViewById(R.id.listpopu);
        CommonAdapter<MessageList.DataBean> dataBeanCommonAdapter = new CommonAdapter<MessageList.DataBean>(context, R.layout.item_textview,
                data) {
            @Override
            protected void convert(ViewHolder viewHolder, final MessageList.DataBean item, int position) {

                    viewHolder.setText(R.id.tv_content,item.getCertificateTypeName());

                viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callBack.doWork(item.getCertificateTypeId(),item.getCertificateTypeName());


                        sharedialog.dismiss();
                    }
                });

            }
        };
        listView.setAdapter(dataBeanCommonAdapter);
        sharedialog.show();

    }
    /**
     * Receives the id and name of the tapped row from both pickers.
     */
    public interface PopupCallBack {
        void doWork(String id, String name);
    }
}
