/*
 * Holds a user profile response: a status code and one data object with twenty string fields
 * covering identity, contact, location, vip and pass flags, and teaching details. Nothing in the
 * class assigns a field, so every getter returns null until the object is filled by reflection,
 * and callers must check before use.
 */
package com.md.model;

public class PersionM {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String fileUrl;
        private String userId;
        private String nickName;
        private String jnickName;
        private String avatar;
        private String sex;
        private String mobile;
        private String vip;
        private String pass;
        private String opend;
        /**
         * Area, city and region are three separate strings; the class neither joins them nor
         * checks that they agree.
         */
        private String areaName;
        private String cityName;
        private String regionName;
        private String skill;
        /**
         * goodAtNames is one string rather than a list, so any splitting into several names is
         * left to the caller.
         */
        private String goodAtNames;
        private String educationalName;
        private String teacherType;
        private String professionName;
        /**
         * qualityScore and teachingAge are numbers kept as text, so sorting or comparing them
         * needs parsing, and a null value must be handled.
         */
        private String qualityScore;
        private String teachingAge;

        public String getFileUrl() {
            return fileUrl;
        }

        public String getUserId() {
            return userId;
        }

        public String getNickName() {
            return nickName;
        }

        public String getJnickName() {
            return jnickName;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getSex() {
            return sex;
        }

        public String getMobile() {
            return mobile;
        }

        public String getVip() {
            return vip;
        }

        public String getPass() {
            return pass;
        }

        public String getOpend() {
            return opend;
        }

        public String getAreaName() {
            return areaName;
        }

        public String getCityName() {
            return cityName;
        }

        public String getRegionName() {
            return regionName;
        }

        public String getSkill() {
            return skill;
        }

        public String getGoodAtNames() {
            return goodAtNames;
        }

        public String getEducationalName() {
            return educationalName;
        }

        public String getTeacherType() {
            return teacherType;
        }

        public String getProfessionName() {
            return professionName;
        }

        public String getQualityScore() {
            return qualityScore;
        }

        public String getTeachingAge() {
            return teachingAge;
        }
    }
}
