/*
 * Groups entries under a onetitle and cover, with a list of nested items that each carry a
 * seconedtitle, vid, size, quality, saveurl and a checked flag. Every field has a getter and
 * setter, so an object can be built up step by step in code rather than only loaded from outside.
 */
package com.md.model;

import java.util.ArrayList;

public class DownLoadMuLUM {
    private String onetitle;
    private String cover;
    private ArrayList<twoMuLuList> list;

    public String getOnetitle() {
        return onetitle;
    }

    public void setOnetitle(String onetitle) {
        this.onetitle = onetitle;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public ArrayList<twoMuLuList> getList() {
        return list;
    }

    public void setList(ArrayList<twoMuLuList> list) {
        this.list = list;
    }

    public static class twoMuLuList {
        private String seconedtitle;
        private String vid;
        /**
         * Size is a long, so values beyond the int range stay exact; it defaults to zero until
         * set.
         */
        private long size;
        private String quality;
        private String saveurl;
        /**
         * The checked flag starts false on every new item and changes only through setChecked, so
         * a list of items can keep a selection per row.
         */
        private boolean isChecked;

        public String getSeconedtitle() {
            return seconedtitle;
        }

        public void setSeconedtitle(String seconedtitle) {
            this.seconedtitle = seconedtitle;
        }

        public String getVid() {
            return vid;
        }

        public void setVid(String vid) {
            this.vid = vid;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public String getQuality() {
            return quality;
        }

        public void setQuality(String quality) {
            this.quality = quality;
        }

        public String getSaveurl() {
            return saveurl;
        }

        public void setSaveurl(String saveurl) {
            this.saveurl = saveurl;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean isChecked) {
            this.isChecked = isChecked;
        }
    }
}
