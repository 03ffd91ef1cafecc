/*
 * Response shape for a single data object holding fristed, vipId and fristSum, all kept as strings
 * behind getters only, so any numeric use of fristSum needs parsing by the caller and must allow
 * for null.
 */
package com.md.model;

public class VIPFirstModel {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String fristed;
        private String vipId;
        private String fristSum;

        public String getFristed() {
            return fristed;
        }

        public String getVipId() {
            return vipId;
        }

        public String getFristSum() {
            return fristSum;
        }
    }
}
