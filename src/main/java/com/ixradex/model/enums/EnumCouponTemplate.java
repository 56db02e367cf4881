/*
 * Coupon template name strings, each equal to its field name. Because they are plain Strings,
 * compare them with equals, not ==.
 */
package com.ixradex.model.enums;

public class EnumCouponTemplate {
    public static final String Cash_Coupon_N_1 = "Cash_Coupon_N_1";
    public static final String Cash_Coupon_N_1_M = "Cash_Coupon_N_1_M";
    public static final String Cash_Coupon_N_M = "Cash_Coupon_N_M";
    public static final String Cash_N_M = "Cash_N_M";
    public static final String FreeCoupon = "FreeCoupon";
}
