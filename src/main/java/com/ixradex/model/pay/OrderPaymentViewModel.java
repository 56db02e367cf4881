/*
 * Pays one or more orders in one request, keeping order ids as a list of strings and the trade
 * type as the int value of a TradeType.
 */
package com.ixradex.model.pay;

import java.util.ArrayList;
import java.util.List;

public class OrderPaymentViewModel {
    private List<String> orderId;
    private Integer tradeType;

    public OrderPaymentViewModel() {
    }

    /**
     * One order, by its id.
     */
    public OrderPaymentViewModel(Integer orderId, TradeType tradeType) {
        // Wraps the single integer id in a new list. String.valueOf turns a null orderId into the
        // text "null" rather than failing.
        this.orderId = new ArrayList<String>();
        this.orderId.add(String.valueOf(orderId));
        // Stores the enum's numeric code; for example, ServiceOrder becomes 2. A null tradeType
        // throws NullPointerException here.
        this.tradeType = tradeType.getValue();
    }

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
