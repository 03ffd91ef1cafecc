/*
 * Response model for one child's details: a code string and a single data object holding the
 * profile as plain strings. Its lists reuse shapes from other models: LtsBean for both lts and
 * childrens, MessageList.DataBean for lcos, and OrderListM.DataBean for both lcs and coures. A
 * change to those classes therefore changes how this response is read.
 */
package com.md.model;

import java.util.ArrayList;

public class ChildGroupM {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Every scalar, including birthday, sex and supVipDate, is a String, so any date or number
     * must be parsed by the caller.
     */
    public static class DataBean {
        private String childrenId;
        private String supVip;
        private String supVipDate;
        private String suggest;
        private String currentGrade;
        private String childrenName;
        private String childrenHead;
        private String birthday;
        private String childrenInfo;
        private String sex;
        private String shadowTeacher;
        private String familyEducation;
        /**
         * familyEducationIds and shadowTeacherIds are raw strings; no splitting or parsing happens
         * here.
         */
        private String familyEducationIds;
        private String shadowTeacherIds;
        private ArrayList<LtsBean> lts;
        /**
         * Shares its row type with MessageList, so both responses are read with the same field
         * names.
         */
        private ArrayList<MessageList.DataBean> lcos;
        /**
         * lcs and coures both use the OrderListM row type.
         */
        private ArrayList<OrderListM.DataBean> lcs;
        private ArrayList<OrderListM.DataBean> coures;
        /**
         * Same row type as lts, so a child list and the lts entries are read with identical
         * fields.
         */
        private ArrayList<LtsBean> childrens;

        public String getChildrenId() {
            return childrenId;
        }

        public String getSupVip() {
            return supVip;
        }

        public String getSupVipDate() {
            return supVipDate;
        }

        public String getSuggest() {
            return suggest;
        }

        public String getCurrentGrade() {
            return currentGrade;
        }

        public String getChildrenName() {
            return childrenName;
        }

        public String getChildrenHead() {
            return childrenHead;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getChildrenInfo() {
            return childrenInfo;
        }

        public String getSex() {
            return sex;
        }

        public String getShadowTeacher() {
            return shadowTeacher;
        }

        public String getFamilyEducation() {
            return familyEducation;
        }

        public String getFamilyEducationIds() {
            return familyEducationIds;
        }

        public String getShadowTeacherIds() {
            return shadowTeacherIds;
        }

        public ArrayList<LtsBean> getLts() {
            return lts;
        }

        public ArrayList<MessageList.DataBean> getLcos() {
            return lcos;
        }

        public ArrayList<OrderListM.DataBean> getLcs() {
            return lcs;
        }

        public ArrayList<OrderListM.DataBean> getCoures() {
            return coures;
        }

        public ArrayList<LtsBean> getChildrens() {
            return childrens;
        }

        /**
         * Row used by both lts and childrens; it carries its own childrenId and childrenHead,
         * separate from the parent's.
         */
        public static class LtsBean {
            private String toolTotalName;
            private String toolTotalId;
            private String study;
            private String childrenHead;
            /**
             * applyStatus is a string, not an enum, so callers compare its raw value.
             */
            private String applyStatus;
            private String childrenId;
            private String applyTeacherId;

            public String getToolTotalName() {
                return toolTotalName;
            }

            public String getToolTotalId() {
                return toolTotalId;
            }

            public String getStudy() {
                return study;
            }

            public String getChildrenHead() {
                return childrenHead;
            }

            public String getApplyStatus() {
                return applyStatus;
            }

            public String getChildrenId() {
                return childrenId;
            }

            public String getApplyTeacherId() {
                return applyTeacherId;
            }
        }
    }
}
