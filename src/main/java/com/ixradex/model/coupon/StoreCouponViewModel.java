/*
 * Shows one store coupon with its definition, share info and a set of counts, read through
 * getters. check is the only field that callers can also set.
 */
package com.ixradex.model.coupon;

import com.ixradex.model.Share.ShareViewModel;

public class StoreCouponViewModel {
    private CouponDefineViewModel couponDefine;
    private Integer couponStoreId;
    /**
     * All counts are Integer and start null, so adding them as ints without a null check throws
     * NullPointerException.
     */
    private Integer describeByCenterCount;
    private Integer describeByStoreCount;
    private Integer describeCount;
    private Integer listCenterCount;
    private Integer listStoreCount;
    private Integer recyleCount;
    private Integer redeemableCount;
    private ShareViewModel shareInfo;
    /**
     * Boxed Boolean: isCheck() returns null until setCheck is called, and unboxing that null in an
     * if test throws NullPointerException.
     */
    private Boolean check;

    public CouponDefineViewModel getCouponDefine() {
        return couponDefine;
    }

    public Integer getCouponStoreId() {
        return couponStoreId;
    }

    public Integer getDescribeByCenterCount() {
        return describeByCenterCount;
    }

    public Integer getDescribeByStoreCount() {
        return describeByStoreCount;
    }

    public Integer getDescribeCount() {
        return describeCount;
    }

    public Integer getListCenterCount() {
        return listCenterCount;
    }

    public Integer getListStoreCount() {
        return listStoreCount;
    }

    public Integer getRecyleCount() {
        return recyleCount;
    }

    public Integer getRedeemableCount() {
        return redeemableCount;
    }

    public ShareViewModel getShareInfo() {
        return shareInfo;
    }

    public Boolean isCheck() {
        return check;
    }

    public void setCheck(Boolean check) {
        this.check = check;
    }
}
