/*
 * Request pairing an orderId with a refundAmount held as a Double. Both are write-only through
 * setters.
 */
package com.ixradex.model.order;

public class ConfirmRefundRequest {
    private Integer orderId;
    private Double refundAmount;

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public void setRefundAmount(Double refundAmount) {
        this.refundAmount = refundAmount;
    }
}
