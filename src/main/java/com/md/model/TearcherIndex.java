/*
 * Holds a status code and one data object with three lists; two reuse row types from UserIndex,
 * while the children list uses LchsBean, declared here. Each list stays null until filled from
 * outside, so callers check each one before looping.
 */
package com.md.model;

import java.util.ArrayList;

public class TearcherIndex {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ArrayList<UserIndex.DataBean.LsBean> ls;
        private ArrayList<LchsBean> lchs;
        private ArrayList<UserIndex.DataBean.LcsBean> lcs;

        public ArrayList<UserIndex.DataBean.LsBean> getLs() {
            return ls;
        }

        public ArrayList<LchsBean> getLchs() {
            return lchs;
        }

        public ArrayList<UserIndex.DataBean.LcsBean> getLcs() {
            return lcs;
        }

        /**
         * LchsBean shares childrenId, childrenHead, childrenName and other fields with
         * TchildInfom's data but is a separate class, carrying nowYear where that one carries
         * birthday, so the two are not interchangeable.
         */
        public static class LchsBean {
            private String childrenId;
            private String childrenHead;
            private String childrenName;
            /**
             * nowYear is a string, so any arithmetic on it needs parsing and a check for null.
             */
            private String nowYear;
            private String sex;
            private String vip;
            private String areaName;
            private String childrenInfo;

            public String getChildrenId() {
                return childrenId;
            }

            public String getChildrenHead() {
                return childrenHead;
            }

            public String getChildrenName() {
                return childrenName;
            }

            public String getNowYear() {
                return nowYear;
            }

            public String getSex() {
                return sex;
            }

            public String getVip() {
                return vip;
            }

            public String getAreaName() {
                return areaName;
            }

            public String getChildrenInfo() {
                return childrenInfo;
            }
        }
    }
}
