package com.md.model;

import java.util.ArrayList;

public class CommentListM {
    private String code;
    private ArrayList<DataBean> data;

    public String getCode() {
        return code;
    }

    public ArrayList<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String coverNickName;
        private String parentId;
        private String avatar;
        private String commentCtn;
        private String commentInfo;
        private String coverAvatar;
        private String coverSex;
        private String coverUserId;
        private String createTime;
        private String informationCommentId;
        private String newAvatar;
        private String newCommentId;
        private String newCommentInfo;
        private String newNickName;
        private String newSex;
        private String nickName;
        private String sex;
        private String userId;
        private String informationId;
        private String newCommentUser;

        public String getCoverNickName() {
            return coverNickName;
        }

        public String getParentId() {
            return parentId;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getCommentCtn() {
            return commentCtn;
        }

        public String getCommentInfo() {
            return commentInfo;
        }

        public String getCoverAvatar() {
            return coverAvatar;
        }

        public String getCoverSex() {
            return coverSex;
        }

        public String getCoverUserId() {
            return coverUserId;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getInformationCommentId() {
            return informationCommentId;
        }

        public String getNewAvatar() {
            return newAvatar;
        }

        public String getNewCommentId() {
            return newCommentId;
        }

        public String getNewCommentInfo() {
            return newCommentInfo;
        }

        public String getNewNickName() {
            return newNickName;
        }

        public String getNewSex() {
            return newSex;
        }

        public String getNickName() {
            return nickName;
        }

        public String getSex() {
            return sex;
        }

        public String getUserId() {
            return userId;
        }

        public String getInformationId() {
            return informationId;
        }

        public String getNewCommentUser() {
            return newCommentUser;
        }
    }
}
