/*
 * Holds a status code and one data object with three lists, lcs, ls and lds, all of the same
 * MessageList.DataBean row type; each list stays null if nothing fills it, so callers check them
 * separately.
 */
package com.md.model;

import java.util.ArrayList;

public class RecordM {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ArrayList<MessageList.DataBean> lcs;
        private ArrayList<MessageList.DataBean> ls;
        private ArrayList<MessageList.DataBean> lds;

        public ArrayList<MessageList.DataBean> getLcs() {
            return lcs;
        }

        public ArrayList<MessageList.DataBean> getLs() {
            return ls;
        }

        public ArrayList<MessageList.DataBean> getLds() {
            return lds;
        }
    }
}
