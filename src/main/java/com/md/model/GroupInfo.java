package com.md.model;

/** One group: the same fields as a row of the group list. */
public class GroupInfo {
    private String code;
    private GroupList.DataBean data;

    public String getCode() {
        return code;
    }

    public GroupList.DataBean getData() {
        return data;
    }
}
