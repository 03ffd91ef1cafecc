/*
 * Holds a settable list of entries, each with a cid, vid and quality string; cid and vid can be
 * set after creation, but quality has no setter, so it stays null unless filled by reflection.
 */
package com.md.model;

import java.util.ArrayList;

public class DownLoadHistoryM {
    private ArrayList<ListBean> list;

    public ArrayList<ListBean> getList() {
        return list;
    }

    public void setList(ArrayList<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        private String cid;
        private String vid;
        private String quality;

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getVid() {
            return vid;
        }

        public void setVid(String vid) {
            this.vid = vid;
        }

        public String getQuality() {
            return quality;
        }
    }
}
