/*
 * Holds a login response: a status code and one data object with access and refresh tokens,
 * expiry, nickName, openid, pass, userId and userType, all as strings.
 */
package com.md.model;

public class LoginM {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String access_token;
        /**
         * The expiry is a string, so comparing it with a clock value or adding it to one needs
         * parsing first, and a null or non-numeric value must be handled.
         */
        private String expires_in;
        private String nickName;
        private String openid;
        private String pass;
        private String refresh_token;
        private String userId;
        private String userType;

        public String getAccess_token() {
            return access_token;
        }

        public String getExpires_in() {
            return expires_in;
        }

        public String getNickName() {
            return nickName;
        }

        public String getOpenid() {
            return openid;
        }

        public String getPass() {
            return pass;
        }

        public String getRefresh_token() {
            return refresh_token;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserType() {
            return userType;
        }
    }
}
