/*
 * Request pairing an orderId with a new finalAmount held as a Double. Both are write-only.
 */
package com.ixradex.model.order;

public class ChangFinalAmountRequest {
    private Double finalAmount;
    private Integer orderId;

    public void setFinalAmount(Double finalAmount) {
        this.finalAmount = finalAmount;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }
}
