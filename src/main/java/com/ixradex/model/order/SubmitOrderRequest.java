/*
 * Gathers what an order submission sends: user and store ids, an order type string, a final
 * amount, a list of product-or-coupon lines, a list of repair details and a repair car code.
 */
package com.ixradex.model.order;

import java.util.List;

public class SubmitOrderRequest {
    /**
     * Boxed Double, so getFinalAmount returns null rather than 0 when no amount was set; unboxing
     * it without a check throws NullPointerException.
     */
    private Double finalAmount;
    /**
     * The setter stores the caller's list reference and the getter hands back that same reference,
     * so later changes to the list show through this object.
     */
    private List<SubmitOrderProductOrCoupon> productsOrCoupons;
    private Integer userId;
    private String orderType;
    private String repairUserCarCode;
    private Integer storeId;
    /**
     * OrderRepairDetailViewModel has no import, so Java resolves it from this same package.
     */
    private List<OrderRepairDetailViewModel> orderRepairDetails;

    public Double getFinalAmount() {
        return finalAmount;
    }

    public void setFinalAmount(Double finalAmount) {
        this.finalAmount = finalAmount;
    }

    public List<SubmitOrderProductOrCoupon> getProductsOrCoupons() {
        return productsOrCoupons;
    }

    public void setProductsOrCoupons(List<SubmitOrderProductOrCoupon> productsOrCoupons) {
        this.productsOrCoupons = productsOrCoupons;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setRepairUserCarCode(String repairUserCarCode) {
        this.repairUserCarCode = repairUserCarCode;
    }

    public void setStoreId(Integer storeId) {
        this.storeId = storeId;
    }

    public List<OrderRepairDetailViewModel> getOrderRepairDetails() {
        return orderRepairDetails;
    }

    public void setOrderRepairDetails(List<OrderRepairDetailViewModel> orderRepairDetails) {
        this.orderRepairDetails = orderRepairDetails;
    }
}
