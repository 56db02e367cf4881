/*
 * Records the outcome of a payment: whether it succeeded, the trade number, the third-party
 * transaction id, the TradeType paid for, and a payment type held as a plain Object of any kind.
 */
package com.ixradex.model.pay;

public class PaymentResult {
    private TradeType orderType;
    private Object paymentType;
    /**
     * Boxed, so a result whose success was never set holds null, not false.
     */
    private Boolean success;
    private String thirdPartyTransId;
    private String tradeNo;

    public void setOrderType(TradeType orderType) {
        this.orderType = orderType;
    }

    public void setPaymentType(Object paymentType) {
        this.paymentType = paymentType;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public void setThirdPartyTransId(String thirdPartyTransId) {
        this.thirdPartyTransId = thirdPartyTransId;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }
}
