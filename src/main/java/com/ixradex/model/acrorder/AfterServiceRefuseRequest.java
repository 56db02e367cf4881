/*
 * Names the after-sales order to refuse by its id and carries the reason given. Both fields can
 * only be set.
 */
package com.ixradex.model.acrorder;

public class AfterServiceRefuseRequest {
    private Integer acrOrderId;
    private String reason;

    public void setAcrOrderId(Integer acrOrderId) {
        this.acrOrderId = acrOrderId;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
