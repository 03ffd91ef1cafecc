package com.md.model;

/**
 * Holds a title and content set once in the constructor; with no setters, both are read only
 * afterwards.
 */
public class infom {
    private String title;
    private String content;

    public infom(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
