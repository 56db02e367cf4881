package com.ixradex.model.ad;

public class AdViewModel {
    private String contentId;
    private String title;
    private String link;

    public String getContentId() {
        return contentId;
    }

    public String getTitle() {
        return title;
    }

    public String getlink() {
        return link;
    }
}
