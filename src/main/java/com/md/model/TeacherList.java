/*
 * Holds a status code and a list whose rows reuse UserIndex's LtsBean type rather than a class of
 * their own.
 */
package com.md.model;

import java.util.ArrayList;

public class TeacherList {
    private String code;
    private ArrayList<UserIndex.DataBean.LtsBean> data;

    public String getCode() {
        return code;
    }

    public ArrayList<UserIndex.DataBean.LtsBean> getData() {
        return data;
    }
}
