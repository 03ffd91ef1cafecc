package com.md.model;

import java.util.ArrayList;

public class CommentListM {
    private String code;
    private ArrayList<DataBean> data;

    public String getCode() {
        return code;
    }

    public ArrayList<DataBean> getData() {
        return data;
    }

    /** A comment-list row: the same fields as a comment of an article's details. */
    public static class DataBean extends NewsDetailsM.DataBean.CommentsBean {
    }
}
