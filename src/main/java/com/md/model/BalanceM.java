/*
 * Response model holding a code string and one data object whose only field is the balance, kept
 * as a string.
 */
package com.md.model;

public class BalanceM {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String balance;

        public String getBalance() {
            return balance;
        }
    }
}
