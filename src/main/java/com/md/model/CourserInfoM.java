/*
 * Holds the detail of one course: a status code plus a single data object with course text, price
 * fields, several flags kept as strings, and a list of chapters. All three classes implement
 * Serializable, and Java serialization needs each nested type, including the chapter list's
 * elements, to be serializable too, so the whole object graph can be written at once. Only the two
 * int fields of a chapter have setters; every other value is private and never assigned in the
 * class, so it stays null unless filled by reflection.
 */
package com.md.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CourserInfoM implements Serializable {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String courseId;
        private String courseName;
        private String courseImg;
        private String courseSynopsis;
        private String courseInfo;
        /**
         * The assemble price and assembleId sit beside the normal price as separate strings;
         * nothing here links or checks them.
         */
        private String coursePrice;
        private String assemblePrice;
        private String vip;
        private String pay;
        private String evaluate;
        private String chapterImg;
        private String assembleId;
        private String avatar;
        private String assembledTime;
        /**
         * Nothing in the class creates this list, so it is null until filled and callers must
         * check it before looping over chapters.
         */
        private ArrayList<ChaptersBean> chapters;

        public String getCourseId() {
            return courseId;
        }

        public String getCourseName() {
            return courseName;
        }

        public String getCourseImg() {
            return courseImg;
        }

        public String getCourseSynopsis() {
            return courseSynopsis;
        }

        public String getCourseInfo() {
            return courseInfo;
        }

        public String getCoursePrice() {
            return coursePrice;
        }

        public String getAssemblePrice() {
            return assemblePrice;
        }

        public String getVip() {
            return vip;
        }

        public String getPay() {
            return pay;
        }

        public String getEvaluate() {
            return evaluate;
        }

        public String getChapterImg() {
            return chapterImg;
        }

        public String getAssembleId() {
            return assembleId;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getAssembledTime() {
            return assembledTime;
        }

        public ArrayList<ChaptersBean> getChapters() {
            return chapters;
        }

        public static class ChaptersBean implements Serializable {
            private String videoId;
            private String chapterName;
            private String chapterImg;
            private String trialLecture;
            private String courseId;
            /**
             * Unlike the string flags, these ints default to zero, and setCheck and setDown let
             * code change them on each chapter object in place after loading.
             */
            private int check;
            private int down;

            public String getVideoId() {
                return videoId;
            }

            public String getChapterName() {
                return chapterName;
            }

            public String getChapterImg() {
                return chapterImg;
            }

            public String getTrialLecture() {
                return trialLecture;
            }

            public String getCourseId() {
                return courseId;
            }

            public int getCheck() {
                return check;
            }

            public void setCheck(int check) {
                this.check = check;
            }

            public int getDown() {
                return down;
            }

            public void setDown(int down) {
                this.down = down;
            }
        }
    }
}
