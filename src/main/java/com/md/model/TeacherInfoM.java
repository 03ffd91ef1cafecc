/*
 * Holds one teacher's profile: a status code and a data object with identity, contact, school and
 * skill strings plus two nested lists, one of course rows and one of certificate rows. Both row
 * classes are nested here rather than shared with other responses. Every field stays null until
 * filled from outside, so callers must check each list before looping.
 */
package com.md.model;

import java.util.ArrayList;

public class TeacherInfoM {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String userId;
        private String avatar;
        private String mobile;
        private String sex;
        private String vip;
        private String nickName;
        /**
         * nowAge, qualityScore and tctn are kept as strings, so numeric comparison needs parsing
         * and must handle null.
         */
        private String nowAge;
        private String schoolName;
        private String skill;
        private String qualityScore;
        private String tctn;
        private String directlyUnder;
        private String goodAtNames;
        private String teacherInfo;
        private ArrayList<CouresBean> coures;
        private ArrayList<CertificatesBean> certificates;

        public String getUserId() {
            return userId;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getMobile() {
            return mobile;
        }

        public String getSex() {
            return sex;
        }

        public String getVip() {
            return vip;
        }

        public String getNickName() {
            return nickName;
        }

        public String getNowAge() {
            return nowAge;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public String getSkill() {
            return skill;
        }

        public String getQualityScore() {
            return qualityScore;
        }

        public String getTctn() {
            return tctn;
        }

        public String getDirectlyUnder() {
            return directlyUnder;
        }

        public String getGoodAtNames() {
            return goodAtNames;
        }

        public String getTeacherInfo() {
            return teacherInfo;
        }

        public ArrayList<CouresBean> getCoures() {
            return coures;
        }

        public ArrayList<CertificatesBean> getCertificates() {
            return certificates;
        }

        /**
         * A course row carries only courseName, so a screen needing a course id or price must get
         * it from another response.
         */
        public static class CouresBean {
            private String courseName;

            public String getCourseName() {
                return courseName;
            }
        }

        /**
         * Each certificate pairs an image string with a type name; the class keeps them together
         * and checks neither.
         */
        public static class CertificatesBean {
            private String certificateImg;
            private String certificateTypeName;

            public String getCertificateImg() {
                return certificateImg;
            }

            public String getCertificateTypeName() {
                return certificateTypeName;
            }
        }
    }
}
