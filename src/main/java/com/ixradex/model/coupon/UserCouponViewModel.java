/*
 * Display text of a user's coupon: a name, a count and two expiry date strings. They are exposed
 * only through getters, so callers cannot change them.
 */
package com.ixradex.model.coupon;

public class UserCouponViewModel {
    private String couponCount4Show2;
    private String couponName;
    private String expireDate;
    private String expireDate4Show;

    public String getCouponCount4Show2() {
        return couponCount4Show2;
    }

    public String getCouponName() {
        return couponName;
    }

    public String getExpireDate4Show() {
        return expireDate4Show;
    }

    public String getExpireDate() {
        return expireDate;
    }
}
