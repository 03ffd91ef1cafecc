/*
 * Response model with a code string and one data object that mixes several field groups. These are
 * a user profile (id, nickname, avatar), version details (number, text, url, forceUpdate), free
 * content, and name and card fields with two image fields. All are strings, so forceUpdate and
 * verNo need parsing by whoever compares them.
 */
package com.md.model;

public class CommentModel {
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
        private String nickName;
        private String avatar;
        private String verNo;
        private String verContent;
        private String verUrl;
        /**
         * A string, not a boolean, so callers decide which values mean a forced update.
         */
        private String forceUpdate;
        private String content;
        private String interveneInfo;
        private String realName;
        private String cardNo;
        private String cardNoImg;
        /**
         * Two separate image fields, cardNoImg and cardNoImg2, rather than a list.
         */
        private String cardNoImg2;

        public String getUserId() {
            return userId;
        }

        public String getNickName() {
            return nickName;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getVerNo() {
            return verNo;
        }

        public String getVerContent() {
            return verContent;
        }

        public String getVerUrl() {
            return verUrl;
        }

        public String getForceUpdate() {
            return forceUpdate;
        }

        public String getContent() {
            return content;
        }

        public String getInterveneInfo() {
            return interveneInfo;
        }

        public String getRealName() {
            return realName;
        }

        public String getCardNo() {
            return cardNo;
        }

        public String getCardNoImg() {
            return cardNoImg;
        }

        public String getCardNoImg2() {
            return cardNoImg2;
        }
    }
}
