/*
 * Response model for a contact list: a code string and data entries, each wrapping an ls list of
 * rows with fristName, nickName, avatar and fuserId.
 */
package com.md.model;

import java.util.ArrayList;

public class ContactM {
    private String code;
    private ArrayList<DataBean> data;

    public String getCode() {
        return code;
    }

    public ArrayList<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Rows are nested one level down, so callers read data and then each entry's ls.
         */
        private ArrayList<LsBean> ls;

        public ArrayList<LsBean> getLs() {
            return ls;
        }

        public static class LsBean {
            private String fristName;
            private String nickName;
            private String avatar;
            private String fuserId;
            /**
             * index and check are the only fields with setters, so screens can mark rows locally;
             * as ints they read 0 until set.
             */
            private int index;
            private int check;

            public String getFristName() {
                return fristName;
            }

            public String getNickName() {
                return nickName;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getFuserId() {
                return fuserId;
            }

            public int getIndex() {
                return index;
            }

            public void setIndex(int index) {
                this.index = index;
            }

            public int getCheck() {
                return check;
            }

            public void setCheck(int check) {
                this.check = check;
            }
        }
    }
}
