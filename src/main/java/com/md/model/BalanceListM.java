/*
 * Response model for a list of balance changes: a code string plus rows of trade info, creation
 * time, balance change and trade price, all kept as the strings received.
 */
package com.md.model;

import java.util.ArrayList;

public class BalanceListM {
    private String code;
    private ArrayList<DataBean> data;

    public String getCode() {
        return code;
    }

    public ArrayList<DataBean> getData() {
        return data;
    }

    /**
     * One row; the amounts are strings, so any arithmetic needs parsing first.
     */
    public static class DataBean {
        private String tradeInfo;
        private String createTime;
        private String changeBalance;
        private String tradePrice;

        public String getTradeInfo() {
            return tradeInfo;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getChangeBalance() {
            return changeBalance;
        }

        public String getTradePrice() {
            return tradePrice;
        }
    }
}
