/*
 * Collects the fields of a coupon to issue. Callers set each field through its setter and reach
 * the nested parameter object through getCouponPara(), filling it in place. No getter is offered
 * for any field other than couponPara, so callers cannot read those values back through this
 * class.
 */
package com.ixradex.model.coupon;

public class IssueCouponRequest {
    /**
     * Created with the request and never replaced, since there is no setter. getCouponPara()
     * therefore never returns null, and changes made through it, e.g.
     * getCouponPara().setPayto_Alli_Id(3), stay in this request.
     */
    private CouponParaViewModel couponPara = new CouponParaViewModel();
    /**
     * Every field uses a boxed type, so a field whose setter is never called stays null rather
     * than defaulting to 0 or false as int or boolean would.
     */
    private Integer acrStoreId;
    private Integer bindCount;
    private Double bindPrice;
    private Boolean carWashCoupon;
    private Integer consumMaxCountForCtrl;
    private String couponTemplateName;
    private String couponType;
    private String desc;
    private Integer faceValue;
    private Integer inventory;
    /**
     * Like bindPrice, this is a Double, so a value such as 0.1 is held as the nearest binary
     * fraction rather than exactly.
     */
    private Double lowestConsumption;
    private String name;
    private Integer periodOfValidityForCtrl;
    private String scopeTypeForCtrl;
    private Integer storeId;

    public CouponParaViewModel getCouponPara() {
        return couponPara;
    }

    public void setAcrStoreId(Integer acrStoreId) {
        this.acrStoreId = acrStoreId;
    }

    public void setBindCount(Integer bindCount) {
        this.bindCount = bindCount;
    }

    public void setBindPrice(Double bindPrice) {
        this.bindPrice = bindPrice;
    }

    public void setCarWashCoupon(Boolean carWashCoupon) {
        this.carWashCoupon = carWashCoupon;
    }

    public void setConsumMaxCountForCtrl(Integer consumMaxCountForCtrl) {
        this.consumMaxCountForCtrl = consumMaxCountForCtrl;
    }

    public void setCouponTemplateName(String couponTemplateName) {
        this.couponTemplateName = couponTemplateName;
    }

    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setFaceValue(Integer faceValue) {
        this.faceValue = faceValue;
    }

    public void setInventory(Integer inventory) {
        this.inventory = inventory;
    }

    public void setLowestConsumption(Double lowestConsumption) {
        this.lowestConsumption = lowestConsumption;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPeriodOfValidityForCtrl(Integer periodOfValidityForCtrl) {
        this.periodOfValidityForCtrl = periodOfValidityForCtrl;
    }

    public void setScopeTypeForCtrl(String scopeTypeForCtrl) {
        this.scopeTypeForCtrl = scopeTypeForCtrl;
    }

    public void setStoreId(Integer storeId) {
        this.storeId = storeId;
    }
}
