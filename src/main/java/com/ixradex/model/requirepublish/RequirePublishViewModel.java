package com.ixradex.model.requirepublish;

/**
 * A demand (需求) that a car owner published, as the demand centre lists it.
 */
public class RequirePublishViewModel {
    private String content;
    private String userName;
    private String createTime;
    private Boolean readed;

    public String getContent() {
        return content;
    }

    public String getUserName() {
        return userName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public Boolean getReaded() {
        return readed;
    }
}
