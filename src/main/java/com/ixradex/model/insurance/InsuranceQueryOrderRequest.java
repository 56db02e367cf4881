/*
 * Request holding one userId, which callers set but cannot read back.
 */
package com.ixradex.model.insurance;

public class InsuranceQueryOrderRequest {
    private Integer userId;

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
