/*
 * Read-only counts for a store: its customers and its wash coupons, both boxed integers.
 */
package com.ixradex.model.storecustomer;

public class StoreCustomerCountViewModel {
    private Integer customerCount;
    private Integer washCouponCount;

    public Integer getCustomerCount() {
        return customerCount;
    }

    public Integer getWashCouponCount() {
        return washCouponCount;
    }
}
