/*
 * Holds a response with a status code and a list of course rows, each giving an id, image, name,
 * synopsis and price as strings.
 */
package com.md.model;

import java.util.ArrayList;

public class CourseM {
    private String code;
    private ArrayList<DataBean> data;

    public String getCode() {
        return code;
    }

    public ArrayList<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String courseId;
        private String courseImg;
        private String courseName;
        private String courseSynopsis;
        /**
         * The price is kept as text, so a caller must parse it before doing arithmetic and must
         * handle a null or non-numeric value.
         */
        private String coursePrice;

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

        public String getCoursePrice() {
            return coursePrice;
        }
    }
}
