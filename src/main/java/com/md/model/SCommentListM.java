/*
 * Holds a status code and a list of comment rows, each with informationCommentId, userId, avatar,
 * nickName, commentInfo and createTime, all as strings.
 */
package com.md.model;

import java.util.ArrayList;

public class SCommentListM {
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
         * The row carries two ids, informationCommentId and userId; they are separate strings, and
         * the class relates neither to the other.
         */
        private String informationCommentId;
        private String userId;
        private String avatar;
        private String nickName;
        private String commentInfo;
        private String createTime;

        public String getInformationCommentId() {
            return informationCommentId;
        }

        public String getUserId() {
            return userId;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickName() {
            return nickName;
        }

        public String getCommentInfo() {
            return commentInfo;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
