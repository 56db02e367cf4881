/*
 * Share content: main text, a separate SMS text, a title and a link. It has getters only, and
 * nothing here assigns them.
 */
package com.ixradex.model.Share;

public class ShareViewModel {
    private String content;
    private String smsContent;
    private String title;
    private String url;

    public String getContent() {
        return content;
    }

    public String getSmsContent() {
        return smsContent;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
