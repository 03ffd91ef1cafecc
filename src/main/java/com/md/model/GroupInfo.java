package com.md.model;

public class GroupInfo {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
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
