/*
 * Shows each certificate from a teacher's info as a row with its image and type name. Rows are
 * filled by CommonAdapter calling convert for each item in the list given to the constructor.
 */
package com.md.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.md.model.TeacherInfoM;
import com.md.utils.GlideUtils;
import com.md.yleducationuser.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

public class CertifiAdapter extends CommonAdapter<TeacherInfoM.DataBean.CertificatesBean> {
    ArrayList<TeacherInfoM.DataBean.CertificatesBean> datas = new ArrayList<>();
    Context mContext;
    public CertifiAdapter(Context context, int layoutId, ArrayList<TeacherInfoM.DataBean.CertificatesBean> datas) {
        super(context, layoutId, datas);
        this.datas = datas;
        this.mContext=context;
    }

    @Override
    protected void convert(ViewHolder holder, final TeacherInfoM.DataBean.CertificatesBean data, int position) {
        RoundedImageView img_z= holder.getView(R.id.img_z);
            // A null or empty image path skips the load entirely, so the image view keeps whatever
            // drawable it already holds.
            if (!TextUtils.isEmpty(data.getCertificateImg())){
                GlideUtils.loadImgcer(data.getCertificateImg(),img_z);
            }
        // The type name is set on every bind, whether or not an image was loaded.
        holder.setText(R.id.tv_zname,data.getCertificateTypeName());
    }
}
