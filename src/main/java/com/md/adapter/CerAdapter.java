/*
 * Binds certificate records to list rows. Name and creation time go straight into text views, the
 * pass code selects a status label, and the certificate image loads through GlideUtils.loadImgcer.
 * The constructor hands the same list to CommonAdapter and keeps it in datas.
 */
package com.md.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.md.model.MessageList;
import com.md.utils.GlideUtils;
import com.md.yleducationuser.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

public class CerAdapter extends CommonAdapter<MessageList.DataBean> {
    ArrayList<MessageList.DataBean> datas = new ArrayList<>();
    Context mContext;
    public CerAdapter(Context context, int layoutId, ArrayList<MessageList.DataBean> datas) {
        super(context, layoutId, datas);
        this.datas = datas;
        this.mContext=context;
    }

    @Override
    protected void convert(ViewHolder holder, final MessageList.DataBean data, int position) {
        holder.setText(R.id.tv_cername,data.getCertificateName());
        holder.setText(R.id.tv_certime,data.getCreateTime());
        TextView tv_cerstatus= holder.getView(R.id.tv_cerstatus);
        // The pass code maps "0" to under review, "1" to certified and "-1" to review failed. Any
        // other code leaves the label text as it already was.
        switch (data.getPass()){
            case "0":
                tv_cerstatus.setText("审核中");
                break;
            case "1":
                tv_cerstatus.setText("已认证");
                break;
            case "-1":
                tv_cerstatus.setText("审核失败");
                break;
        }
        RoundedImageView img_cer= holder.getView(R.id.img_cer);
        // The image path is handed to GlideUtils.loadImgcer without an emptiness check, unlike in
        // CertifiAdapter.
        GlideUtils.loadImgcer(data.getCertificateImg(),img_cer);
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }
}
