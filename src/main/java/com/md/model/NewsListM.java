package com.md.model;

import java.util.ArrayList;

public class NewsListM {
    private String code;
    private ArrayList<DataBean> data;

    public String getCode() {
        return code;
    }

    public ArrayList<DataBean> getData() {
        return data;
    }

    /** A news row: the same fields as a hot-news row of the home page. */
    public static class DataBean extends IndexChildMessM.DataBean.InformationsBean {
    }
}
