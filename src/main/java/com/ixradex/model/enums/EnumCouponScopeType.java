package com.ixradex.model.enums;

public class EnumCouponScopeType {
    public static final String Alliance = "Alliance";
    public static final String Country = "Country";
    public static final String Store = "Store";
}
