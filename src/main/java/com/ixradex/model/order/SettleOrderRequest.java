/*
 * Carries a settlement request for one order: the order id as a string, the TradeType of what is
 * paid, and the wallet password.
 */
package com.ixradex.model.order;

import com.ixradex.model.pay.TradeType;

public class SettleOrderRequest {
    private String orderId;
    private TradeType tradeType;
    private String walletPassword;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setTradeType(TradeType tradeType) {
        this.tradeType = tradeType;
    }

    public void setWalletPassword(String walletPassword) {
        this.walletPassword = walletPassword;
    }
}
