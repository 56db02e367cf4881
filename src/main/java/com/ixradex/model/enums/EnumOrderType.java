/*
 * Order type strings, each equal to its field name. They can be compared with equals against a
 * String such as OrderViewModel's orderType.
 */
package com.ixradex.model.enums;

public class EnumOrderType {
    public static final String AcrStoreRedeemCoupon = "AcrStoreRedeemCoupon";
    public static final String CarOwnerCoupon = "CarOwnerCoupon";
    public static final String ServiceOrProduct = "ServiceOrProduct";
    public static final String ServiceOrProductAsCoupon = "ServiceOrProductAsCoupon";
    public static final String StoreCoupon = "StoreCoupon";
    public static final String StoreRedeemCoupon = "StoreRedeemCoupon";
}
