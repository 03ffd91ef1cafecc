/*
 * Holds a status code and one data object with two lists, one of adolesces entries and one of
 * informations entries. The informations row type is also the parent of NewsListM's row, so its
 * fields and setters are shared by both responses. Every list and string stays null when nothing
 * fills it, so callers should check before reading.
 */
package com.md.model;

import java.util.ArrayList;

public class IndexChildMessM {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ArrayList<AdolescesBean> adolesces;
        private ArrayList<InformationsBean> informations;

        public ArrayList<AdolescesBean> getAdolesces() {
            return adolesces;
        }

        public ArrayList<InformationsBean> getInformations() {
            return informations;
        }

        /**
         * Each adolesces entry carries both months and month as separate strings, plus def; the
         * class keeps them apart and derives neither from the other.
         */
        public static class AdolescesBean {
            private String def;
            private String infoTitle;
            private String informationId;
            private String infoSynopsis;
            private String months;
            private String month;

            public String getDef() {
                return def;
            }

            public String getInfoTitle() {
                return infoTitle;
            }

            public String getInformationId() {
                return informationId;
            }

            public String getInfoSynopsis() {
                return infoSynopsis;
            }

            public String getMonths() {
                return months;
            }

            public String getMonth() {
                return month;
            }
        }

        /**
         * Only the two count strings, commentCtn and seeCtn, have setters, so a row already held
         * in a list can have its counts changed in place without reloading; because
         * NewsListM.DataBean extends this class, its rows accept the same updates.
         */
        public static class InformationsBean {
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

            public String getSeeCtn() {
                return seeCtn;
            }

            public void setCommentCtn(String commentCtn) {
                this.commentCtn = commentCtn;
            }

            public void setSeeCtn(String seeCtn) {
                this.seeCtn = seeCtn;
            }
        }
    }
}
