/*
 * Holds a status code and a list of order rows; each row shares several field names with
 * OrderInfoM's data but is a separate class, so a field added to one is not seen by the other.
 */
package com.md.model;

import java.util.ArrayList;

public class OrderListM {
    private String code;
    private ArrayList<DataBean> data;

    public String getCode() {
        return code;
    }

    public ArrayList<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String payCourseId;
        /**
         * Rows carry both payCourseId and courseId, while OrderInfoM's data has no courseId, so a
         * caller needing courseId must take it from this list.
         */
        private String courseId;
        private String courseImg;
        private String courseName;
        private String courseSynopsis;
        private String createTime;
        private String payStatus;
        private String evaluate;

        public String getPayCourseId() {
            return payCourseId;
        }

        public String getCourseId() {
            return courseId;
        }

        public String getCourseImg() {
            return courseImg;
        }

        public String getCourseName() {
            return courseName;
        }

        public String getCourseSynopsis() {
            return courseSynopsis;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getPayStatus() {
            return payStatus;
        }

        public String getEvaluate() {
            return evaluate;
        }
    }
}
