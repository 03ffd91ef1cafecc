/*
 * Binds city area entries to a hot-city list and shows only each area's name; no click handling is
 * attached.
 */
package com.md.adapter;

import android.content.Context;
import android.widget.TextView;

import com.md.model.CityBean;
import com.md.yleducationuser.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门城市
 */
public class HotCityAdapter extends CommonAdapter<CityBean.Area>{
    Context mContext;
    /**
     * Holds the same list handed to the superclass; convert reads the bean it is given, not this
     * field.
     */
    private List<CityBean.Area> mDatas = new ArrayList<>();

    public HotCityAdapter(Context context, int layoutId, List<CityBean.Area> datas) {
        super(context, layoutId, datas);
        mDatas = datas;
        mContext = context;
    }

    @Override
    public void convert(ViewHolder holder, CityBean.Area bean, int position) {
        TextView city = holder.getView(R.id.hotCity);
        city.setText(bean.getName());
    }

}
