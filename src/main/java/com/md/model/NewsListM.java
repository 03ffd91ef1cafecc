package com.md.model;

import java.util.ArrayList;

public class NewsListM {
    private String code;
    private ArrayList<DataBean> data;

    public String getCode() {
        return code;
    }

    public ArrayList<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String informationId;
        private String infoCover;
        private String infoTitle;
        private String infoSynopsis;
        private String createTime;
        private String commentCtn;
        private String seeCtn;

        public String getInformationId() {
            return informationId;
        }

        public String getInfoCover() {
            return infoCover;
        }

        public String getInfoTitle() {
            return infoTitle;
        }

        public String getInfoSynopsis() {
            return infoSynopsis;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getCommentCtn() {
            return commentCtn;
        }

        public void setCommentCtn(String commentCtn) {
            this.commentCtn = commentCtn;
        }

        public String getSeeCtn() {
            return seeCtn;
        }

        public void setSeeCtn(String seeCtn) {
            this.seeCtn = seeCtn;
        }
    }
}
