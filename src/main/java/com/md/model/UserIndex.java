/*
 * Response shape with three lists under data: LsBean entries carrying a slider image, a jump type,
 * surl and a module id; LtsBean entries describing a person by user and teacher ids, avatar, nick
 * name and profile fields; and LcsBean entries describing a course by id, image, name and
 * synopsis. Every field is a String read through a getter, and none has a setter, so values exist
 * only if something fills the fields reflectively.
 */
package com.md.model;

import java.util.ArrayList;

public class UserIndex {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Each list getter returns the held list rather than a copy, and a list is null unless it
         * was filled, so callers that iterate one must check for null first.
         */
        private ArrayList<LsBean> ls;
        private ArrayList<LtsBean> lts;
        private ArrayList<LcsBean> lcs;

        public ArrayList<LsBean> getLs() {
            return ls;
        }

        public ArrayList<LtsBean> getLts() {
            return lts;
        }

        public ArrayList<LcsBean> getLcs() {
            return lcs;
        }

        public static class LsBean {
            private String sliderId;
            private String sliderImg;
            /**
             * jumpType and surl are kept as raw strings with no parsing or checking here, so what
             * a slider does when tapped is decided entirely by the caller.
             */
            private String jumpType;
            private String surl;
            private String moduleId;

            public String getSliderId() {
                return sliderId;
            }

            public String getSliderImg() {
                return sliderImg;
            }

            public String getJumpType() {
                return jumpType;
            }

            public String getSurl() {
                return surl;
            }

            public String getModuleId() {
                return moduleId;
            }
        }

        public static class LtsBean {
            private String userId;
            private String teacherId;
            private String avatar;
            private String nickName;
            private String sex;
            /**
             * vip, pass, nowAge and qualityScore are all stored as strings, so any numeric or flag
             * reading is done by callers, which must cope with null or unparsable text.
             */
            private String vip;
            private String pass;
            private String nowAge;
            private String qualityScore;
            private String teacherInfo;
            private String professionName;
            /**
             * applyStatus is passed through unchanged; its values are not checked here.
             */
            private String applyStatus;

            public String getUserId() {
                return userId;
            }

            public String getTeacherId() {
                return teacherId;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getNickName() {
                return nickName;
            }

            public String getSex() {
                return sex;
            }

            public String getVip() {
                return vip;
            }

            public String getPass() {
                return pass;
            }

            public String getNowAge() {
                return nowAge;
            }

            public String getQualityScore() {
                return qualityScore;
            }

            public String getTeacherInfo() {
                return teacherInfo;
            }

            public String getProfessionName() {
                return professionName;
            }

            public String getApplyStatus() {
                return applyStatus;
            }
        }

        public static class LcsBean {
            /**
             * The course image is a string, not a loaded bitmap; turning it into a picture is left
             * to image-loading code such as GlideUtils.
             */
            private String courseId;
            private String courseImg;
            private String courseName;
            private String courseSynopsis;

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
        }
    }
}
