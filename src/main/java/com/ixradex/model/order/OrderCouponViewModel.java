/*
 * One entry of an order's deductionCoupons: a name and an amount, both read-only.
 */
package com.ixradex.model.order;

public class OrderCouponViewModel {
    private String name;
    private Double amount;

    public String getName() {
        return name;
    }

    public Double getAmount() {
        return amount;
    }
}
