/*
 * Holds a status code and one detail object with infoTitle, createTime, seeCtn and infoContent,
 * all as strings, so a count or time must be parsed by the caller before use.
 */
package com.md.model;

public class GrowUpDetailsM {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String infoTitle;
        private String createTime;
        private String seeCtn;
        private String infoContent;

        public String getInfoTitle() {
            return infoTitle;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getSeeCtn() {
            return seeCtn;
        }

        public String getInfoContent() {
            return infoContent;
        }
    }
}
