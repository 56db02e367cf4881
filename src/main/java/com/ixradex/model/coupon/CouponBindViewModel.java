/*
 * Carries one couponStoreId. It can only be read, since the class has no setter for it.
 */
package com.ixradex.model.coupon;

public class CouponBindViewModel {
    private Integer couponStoreId;

    public Integer getCouponStoreId() {
        return couponStoreId;
    }
}
