/*
 * Holds a status code and a list of group rows, each with an id, name and head string; GroupInfo
 * reuses this row type for a single group, so a field added here appears in both.
 */
package com.md.model;

import java.util.ArrayList;

public class GroupList {
    private String code;
    private ArrayList<DataBean> data;

    public String getCode() {
        return code;
    }

    public ArrayList<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String groupchatId;
        private String groupchatName;
        private String groupchatHead;

        public String getGroupchatId() {
            return groupchatId;
        }

        public String getGroupchatName() {
            return groupchatName;
        }

        public String getGroupchatHead() {
            return groupchatHead;
        }
    }
}
