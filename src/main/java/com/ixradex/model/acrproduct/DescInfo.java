/*
 * One block of a product description: a content string and a type string, both freely read and
 * written.
 */
package com.ixradex.model.acrproduct;

public class DescInfo {
    private String content;
    private String type;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
