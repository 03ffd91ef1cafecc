/*
 * Response shape for a list of course types, each with an id, a name, a type string and an int
 * check flag. Only check has a setter, so it is the one field meant to change after parsing;
 * PopupWindowUtils reads and writes it as a tick mark, with 1 meaning ticked.
 */
package com.md.model;

import java.util.ArrayList;

public class TypeM {
    private String code;
    private ArrayList<DataBean> data;

    public String getCode() {
        return code;
    }

    public ArrayList<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String courseTypeId;
        private String courseTypeName;
        private String type;
        private int check;

        public String getCourseTypeId() {
            return courseTypeId;
        }

        public String getCourseTypeName() {
            return courseTypeName;
        }

        public String getType() {
            return type;
        }

        public int getCheck() {
            return check;
        }

        public void setCheck(int check) {
            this.check = check;
        }
    }
}
