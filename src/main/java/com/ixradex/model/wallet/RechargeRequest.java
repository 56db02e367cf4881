/*
 * Posted as the only element of walletRecharge's args; fields left unset are omitted from the JSON
 * rather than sent as null.
 */
package com.ixradex.model.wallet;

public class RechargeRequest {
    private Double amount;
    private Integer userId;

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
