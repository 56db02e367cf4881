/*
 * Describes a coupon definition: name, type, templates, face and real values, lowest spend,
 * validity period, bind count and price, issuing store, unit and creation time. Several values
 * appear twice, as the raw value and as a 4Show string, and the class never derives one from the
 * other. Only bindCount, bindPrice, couponDesc, couponFaceValue and periodOfValidity have setters.
 * When a setter changes one of these numbers, its matching 4Show string keeps its old text.
 */
package com.ixradex.model.coupon;

import java.sql.Timestamp;

public class CouponDefineViewModel {
    /**
     * Boxed count, so it is null when not given. bindCountUnLimits is kept as a separate field.
     */
    private Integer bindCount;
    private Double bindPrice;
    private String bindPrice4Show;
    private String couponDesc;
    private Double couponFaceValue;
    private String couponFaceValue4Show;
    private String couponName;
    private String couponName4Show;
    private Double couponRealValue;
    private String couponTemplateDetailName;
    private String couponTemplateName;
    private String couponType;
    /**
     * java.sql.Timestamp, so it can carry nanoseconds on top of milliseconds.
     */
    private Timestamp createDate;
    private String issueStoreName;
    private Double lowestConsumption;
    private Integer periodOfValidity;
    private String periodOfValidity4Show;
    private String storeOrAlliOrAllName;
    private String unit;
    /**
     * Boxed, so isBindCountUnLimits can return null; unboxing that into a boolean throws
     * NullPointerException.
     */
    private Boolean bindCountUnLimits;

    public Integer getBindCount() {
        return bindCount;
    }

    public void setBindCount(Integer bindCount) {
        this.bindCount = bindCount;
    }

    public Double getBindPrice() {
        return bindPrice;
    }

    public void setBindPrice(Double bindPrice) {
        this.bindPrice = bindPrice;
    }

    public String getBindPrice4Show() {
        return bindPrice4Show;
    }

    public String getCouponDesc() {
        return couponDesc;
    }

    public void setCouponDesc(String couponDesc) {
        this.couponDesc = couponDesc;
    }

    public Double getCouponFaceValue() {
        return couponFaceValue;
    }

    public void setCouponFaceValue(Double couponFaceValue) {
        this.couponFaceValue = couponFaceValue;
    }

    public String getCouponFaceValue4Show() {
        return couponFaceValue4Show;
    }

    public String getCouponName() {
        return couponName;
    }

    public String getCouponName4Show() {
        return couponName4Show;
    }

    public Double getCouponRealValue() {
        return couponRealValue;
    }

    public String getCouponTemplateDetailName() {
        return couponTemplateDetailName;
    }

    public String getCouponTemplateName() {
        return couponTemplateName;
    }

    public String getCouponType() {
        return couponType;
    }

    public Timestamp getCreateDate() {
        return createDate;
    }

    public String getIssueStoreName() {
        return issueStoreName;
    }

    public Double getLowestConsumption() {
        return lowestConsumption;
    }

    public Integer getPeriodOfValidity() {
        return periodOfValidity;
    }

    public void setPeriodOfValidity(Integer periodOfValidity) {
        this.periodOfValidity = periodOfValidity;
    }

    public String getPeriodOfValidity4Show() {
        return periodOfValidity4Show;
    }

    public String getStoreOrAlliOrAllName() {
        return storeOrAlliOrAllName;
    }

    public String getUnit() {
        return unit;
    }

    public Boolean isBindCountUnLimits() {
        return bindCountUnLimits;
    }
}
