/*
 * A message sent to a customer: title, content, creation time as a string, and share data. All
 * four fields have getters only.
 */
package com.ixradex.model.storecustomer;

import com.ixradex.model.Share.ShareViewModel;

public class CustomerSMSViewModel {
    private String content;
    private String createTime;
    private ShareViewModel shareModel;
    private String title;

    public String getContent() {
        return content;
    }

    public ShareViewModel getShareModel() {
        return shareModel;
    }

    public String getTitle() {
        return title;
    }

    public String getCreateTime() {
        return createTime;
    }
}
