/*
 * Response shape for a list of course plans, each with an id, start and end date strings, a
 * status, an address and an int check flag. The dates stay as text, so ordering or comparing them
 * is left to callers, and check is the only field with a setter, so it can be changed after
 * parsing to mark an entry.
 */
package com.md.model;

import java.util.ArrayList;

public class WeekM {
    private String code;
    private ArrayList<DataBean> data;

    public String getCode() {
        return code;
    }

    public ArrayList<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String coursePlanId;
        private String startDate;
        private String endDate;
        private String courseStatus;
        private String courseAdress;
        private int check;

        public String getCoursePlanId() {
            return coursePlanId;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public String getCourseStatus() {
            return courseStatus;
        }

        public String getCourseAdress() {
            return courseAdress;
        }

        public int getCheck() {
            return check;
        }

        public void setCheck(int check) {
            this.check = check;
        }
    }
}
