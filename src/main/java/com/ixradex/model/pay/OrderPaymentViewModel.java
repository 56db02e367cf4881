package com.ixradex.model.pay;

import java.util.List;

public class OrderPaymentViewModel {
    private List<String> orderId;
    private Integer tradeType;

    public List<String> getOrderId() {
        return orderId;
    }

    public void setOrderId(List<String> orderId) {
        this.orderId = orderId;
    }

    public void setTradeType(Integer tradeType) {
        this.tradeType = tradeType;
    }
}
