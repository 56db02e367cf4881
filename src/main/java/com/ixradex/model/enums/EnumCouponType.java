/*
 * Coupon type strings Cash and Discount, each equal to its field name.
 */
package com.ixradex.model.enums;

public class EnumCouponType {
    public static final String Cash = "Cash";
    public static final String Discount = "Discount";
}
