/*
 * Response model whose data is a list of rows typed as TearcherIndex.DataBean.LchsBean, beside a
 * code string.
 */
package com.md.model;

import java.util.ArrayList;

public class ChildlistM {
    private String code;
    private ArrayList<TearcherIndex.DataBean.LchsBean> data;

    public String getCode() {
        return code;
    }

    public ArrayList<TearcherIndex.DataBean.LchsBean> getData() {
        return data;
    }
}
