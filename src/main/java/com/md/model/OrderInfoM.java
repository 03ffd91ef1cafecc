/*
 * Holds one order's detail: a status code and a data object with payCourseId, course image, name
 * and synopsis, payPrice, creation and success times, payType, payStatus and evaluate, all as
 * strings.
 */
package com.md.model;

public class OrderInfoM {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String payCourseId;
        private String courseImg;
        private String courseName;
        private String courseSynopsis;
        private String payPrice;
        private String createTime;
        private String payType;
        private String paySuccTime;
        /**
         * Status, type and price are kept as strings with no check or conversion here, so any
         * branching on them must compare text or parse it, and must handle null.
         */
        private String payStatus;
        private String evaluate;

        public String getPayCourseId() {
            return payCourseId;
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

        public String getPayPrice() {
            return payPrice;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getPayType() {
            return payType;
        }

        public String getPaySuccTime() {
            return paySuccTime;
        }

        public String getPayStatus() {
            return payStatus;
        }

        public String getEvaluate() {
            return evaluate;
        }
    }
}
