package com.ixradex.fragment.mer.coupon;

/**
 * Des: 卡券中心常量
 */
public interface ICouponConst {

    /**
     * 点击卡券来源
     */
    int PUSH_TO_OWNER = 0;
    int PUSH_TO_SHOP = 1;

    int COUPON_TEMPLATE_1 = 1;
    int COUPON_TEMPLATE_2 = 2;
    int COUPON_TEMPLATE_3 = 3;
    int COUPON_TEMPLATE_4 = 4;
    int COUPON_TEMPLATE_5 = 5;

    /**
     * 卡券类型
     */
    int COUPON_TYPE_STORE = 1;//店铺券
    /**
     * Only these three values are handled by the confirm switch in CouponSelectTemplateFragment.
     */
    int COUPON_TYPE_CENTER = 2;//特价中心
    int COUPON_TYPE_INSURANCE = 3;//保险赠券

    /**
     * Display labels, in the same order as COUPON_TYPE_* values 1 to 3.
     */
    String COUPON_STRING_STORE = "店铺券卡";
    String COUPON_STRING_CENTER = "特价中心";
    String COUPON_STRING_INSURANCE = "保险赠券";

    /**
     * 商户卡券的 类型
     */
    int TYPE_PUSH = 0;//推送
    int TYPE_EXCHANGE = 1;//兑换

    /**
     * 代金券
     */
    int VALUE_COUPON_TYPE_CASH = 0;
    /**
     * 折扣券
     */
    int VALUE_COUPON_TYPE_DISCOUNT = 1;

    /**
     * 卡券对象是 拥卡人
     */
    int VALUE_TARGET_OWNER_ALL = 1;// 所有人
    int VALUE_TARGET_OWNER_MY = 0;// 店铺人员
    /**
     * 卡券对象是 商户
     */
    int VALUE_TARGET_SHOP = 2;// 商户
}
