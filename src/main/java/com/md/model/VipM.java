/*
 * Response shape for a VIP page: data carries the user's nick name, avatar, VIP flag, date and
 * info text, plus a list of VipsBean plans. Each plan holds an id, a name, a price and a cost
 * price as strings, along with an int check flag. Unlike the outer fields, most plan fields have
 * setters, so a plan list can be built or edited in code, and check can mark the chosen plan.
 */
package com.md.model;

import java.util.ArrayList;

public class VipM {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String nickName;
        private String avatar;
        private String vip;
        private String vipDate;
        private String vipInfo;
        private ArrayList<VipsBean> vips;

        public String getNickName() {
            return nickName;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getVip() {
            return vip;
        }

        public String getVipDate() {
            return vipDate;
        }

        public String getVipInfo() {
            return vipInfo;
        }

        public ArrayList<VipsBean> getVips() {
            return vips;
        }

        public static class VipsBean {
            private String vipId;
            private String vipName;
            /**
             * vipPrice and costPrice are strings, so comparing or adding them needs parsing first.
             */
            private String vipPrice;
            private String costPrice;
            /**
             * check is set only through setCheck, and nothing here keeps just one plan checked;
             * that rule is up to the caller.
             */
            private int check;

            public String getVipId() {
                return vipId;
            }

            public void setVipId(String vipId) {
                this.vipId = vipId;
            }

            public String getVipName() {
                return vipName;
            }

            public void setVipName(String vipName) {
                this.vipName = vipName;
            }

            public String getVipPrice() {
                return vipPrice;
            }

            public void setVipPrice(String vipPrice) {
                this.vipPrice = vipPrice;
            }

            public String getCostPrice() {
                return costPrice;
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
