/*
 * Carries the two values of a request to process one order: a business type code and the order's
 * integer id.
 */
package com.ixradex.model.order;

public class ProcessOrderRequest {
    private Integer businessType;
    private Integer orderId;

    public void setBusinessType(Integer businessType) {
        this.businessType = businessType;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }
}
