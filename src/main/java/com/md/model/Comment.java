/*
 * Only code can be changed after creation; message and data come from the constructor or the
 * parser.
 */
package com.md.model;

/**
 * 通用返回：code、message、data（字符串）
 */
public class Comment {
    private String code;
    private String message;
    private String data;

    public Comment() {
    }

    /**
     * This constructor leaves message null.
     */
    public Comment(String code, String data) {
        this.code = code;
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
