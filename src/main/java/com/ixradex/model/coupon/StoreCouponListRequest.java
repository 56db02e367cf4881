package com.ixradex.model.coupon;

public class StoreCouponListRequest {
    private Integer acrStoreId;
    private Boolean carWashCoupon;
    private String end;
    private Boolean insuranceCoupon;
    private Boolean onlyCenterDrawable;
    private Boolean onlyIssueByMe;
    private Boolean onlyPushable;
    private Boolean onlyRedeemable;
    private Boolean onlyStoreDrawable;
    private String sortType;
    private String start;
    private Integer storeId;

    public void setAcrStoreId(Integer acrStoreId) {
        this.acrStoreId = acrStoreId;
    }

    public void setCarWashCoupon(Boolean carWashCoupon) {
        this.carWashCoupon = carWashCoupon;
    }

    public void setEnd(String end) {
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

    public void setStart(String start) {
        this.start = start;
    }

    public void setStoreId(Integer storeId) {
        this.storeId = storeId;
    }
}
