package com.ixradex.model.enums;

/**
 * Where a coupon may be used, as the scope picker shows it and the backend takes it.
 */
public class EnumCouponScopeType {
    public static final String Alliance = "联盟";
    public static final String Country = "全国";
    public static final String Store = "本店";
}
