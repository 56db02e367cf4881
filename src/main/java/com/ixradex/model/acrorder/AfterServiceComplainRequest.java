package com.ixradex.model.acrorder;

/**
 * A buyer's complaint about a refused after-sales request, for the customer service to step in.
 */
public class AfterServiceComplainRequest {
    private Integer acrOrderId;
    private Integer userId;
    private String content;

    public void setAcrOrderId(Integer acrOrderId) {
        this.acrOrderId = acrOrderId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
