/*
 * Names a store, a user and a coupon count for a store-customer request; all three are boxed
 * integers set through setters.
 */
package com.ixradex.model.store;

public class StoreCustomerRequest {
    private Integer couponCount;
    private Integer storeId;
    private Integer userId;

    public void setCouponCount(Integer couponCount) {
        this.couponCount = couponCount;
    }

    public void setStoreId(Integer storeId) {
        this.storeId = storeId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
