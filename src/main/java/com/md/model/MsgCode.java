/*
 * Holds an outer code and a nested data object that has its own code field; the two are separate
 * values read through different getters.
 */
package com.md.model;

public class MsgCode {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String code;

        public String getCode() {
            return code;
        }
    }
}
