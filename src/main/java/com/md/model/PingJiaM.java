/*
 * Holds a status code and a list of rows, each with an avatar, nickName, createTime and
 * evaluateInfo string; the list stays null if nothing fills it, so callers check before looping.
 */
package com.md.model;

import java.util.ArrayList;

public class PingJiaM {
    private String code;
    private ArrayList<DataBean> data;

    public String getCode() {
        return code;
    }

    public ArrayList<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String avatar;
        private String nickName;
        private String createTime;
        private String evaluateInfo;

        public String getAvatar() {
            return avatar;
        }

        public String getNickName() {
            return nickName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getEvaluateInfo() {
            return evaluateInfo;
        }
    }
}
