/*
 * Holds a status code and a list of rows, each pairing an informationTypeId with an
 * informationName, both as strings that stay null when nothing fills them.
 */
package com.md.model;

import java.util.ArrayList;

public class NewsTypeM {
    private String code;
    private ArrayList<DataBean> data;

    public String getCode() {
        return code;
    }

    public ArrayList<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String informationTypeId;
        private String informationName;

        public String getInformationTypeId() {
            return informationTypeId;
        }

        public String getInformationName() {
            return informationName;
        }
    }
}
