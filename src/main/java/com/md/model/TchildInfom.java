/*
 * Holds one child's record: a status code and a data object with profile strings, user fields such
 * as userId, nickName and mobile, two vip flags, and two nested lists whose row types come from
 * ChildGroupM and MessageList. Nothing in the class assigns a field, so each getter returns null
 * until the object is filled by reflection.
 */
package com.md.model;

import java.util.ArrayList;

public class TchildInfom {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String childrenId;
        private String childrenHead;
        private String childrenName;
        /**
         * birthday is text, not a date type, so working out an age needs parsing first, and a null
         * value must be handled.
         */
        private String birthday;
        private String sex;
        /**
         * vip and supVip are two independent strings; the class neither derives one from the other
         * nor checks that they agree.
         */
        private String vip;
        private String childrenInfo;
        private String areaName;
        private String familyEducation;
        private String shadowTeacher;
        private String userId;
        private String nickName;
        private String mobile;
        private String tctn;
        private String supVip;
        private String currentGrade;
        /**
         * The lts list reuses another response's row type, so a change to ChildGroupM's row class
         * changes what this list holds.
         */
        private ArrayList<ChildGroupM.DataBean.LtsBean> lts;
        private ArrayList<MessageList.DataBean> lcs;

        public String getChildrenId() {
            return childrenId;
        }

        public String getChildrenHead() {
            return childrenHead;
        }

        public String getChildrenName() {
            return childrenName;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getSex() {
            return sex;
        }

        public String getVip() {
            return vip;
        }

        public String getChildrenInfo() {
            return childrenInfo;
        }

        public String getAreaName() {
            return areaName;
        }

        public String getFamilyEducation() {
            return familyEducation;
        }

        public String getShadowTeacher() {
            return shadowTeacher;
        }

        public String getUserId() {
            return userId;
        }

        public String getNickName() {
            return nickName;
        }

        public String getMobile() {
            return mobile;
        }

        public String getTctn() {
            return tctn;
        }

        public String getSupVip() {
            return supVip;
        }

        public String getCurrentGrade() {
            return currentGrade;
        }

        public ArrayList<ChildGroupM.DataBean.LtsBean> getLts() {
            return lts;
        }

        public ArrayList<MessageList.DataBean> getLcs() {
            return lcs;
        }
    }
}
