/*
 * One item with content, pagerDate, title and url as strings, read-only through getters. Any of
 * them is null until filled.
 */
package com.ixradex.model.morningpager;

public class MorningPagerViewModel {
    private String content;
    private String pagerDate;
    private String title;
    private String url;

    public String getContent() {
        return content;
    }

    public String getPagerDate() {
        return pagerDate;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
