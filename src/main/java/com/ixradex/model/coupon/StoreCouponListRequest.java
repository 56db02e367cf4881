/*
 * Filter and sort options for listing store coupons, filled only through setters. Every field is a
 * boxed type, so any option left unset stays null rather than false or 0.
 */
package com.ixradex.model.coupon;

import java.sql.Timestamp;

public class StoreCouponListRequest {
    private Integer acrStoreId;
    private Boolean carWashCoupon;
    /**
     * Set independently of start: neither setter compares the two, so an end before start is kept
     * as given.
     */
    private Timestamp end;
    private Boolean insuranceCoupon;
    private Boolean onlyCenterDrawable;
    private Boolean onlyIssueByMe;
    /**
     * The only* flags are separate Booleans. Setting several of them to true stores all of them,
     * and no setter clears another.
     */
    private Boolean onlyPushable;
    private Boolean onlyRedeemable;
    private Boolean onlyStoreDrawable;
    /**
     * sortType is a free String, and no value is checked here.
     */
    private String sortType;
    private Timestamp start;
    private Integer storeId;

    public void setAcrStoreId(Integer acrStoreId) {
        this.acrStoreId = acrStoreId;
    }

    public void setCarWashCoupon(Boolean carWashCoupon) {
        this.carWashCoupon = carWashCoupon;
    }

    public void setEnd(Timestamp end) {
        this.end = end;
    }

    public void setInsuranceCoupon(Boolean insuranceCoupon) {
        this.insuranceCoupon = insuranceCoupon;
    }

    public void setOnlyCenterDrawable(Boolean onlyCenterDrawable) {
        this.onlyCenterDrawable = onlyCenterDrawable;
    }

    public void setOnlyIssueByMe(Boolean onlyIssueByMe) {
        this.onlyIssueByMe = onlyIssueByMe;
    }

    public void setOnlyPushable(Boolean onlyPushable) {
        this.onlyPushable = onlyPushable;
    }

    public void setOnlyRedeemable(Boolean onlyRedeemable) {
        this.onlyRedeemable = onlyRedeemable;
    }

    public void setOnlyStoreDrawable(Boolean onlyStoreDrawable) {
        this.onlyStoreDrawable = onlyStoreDrawable;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    public void setStart(Timestamp start) {
        this.start = start;
    }

    public void setStoreId(Integer storeId) {
        this.storeId = storeId;
    }
}
