/*
 * One line of a submitted order: a count, a product id and a coupon store id, all boxed integers
 * that stay null until set. SubmitOrderRequest holds a list of these.
 */
package com.ixradex.model.order;

public class SubmitOrderProductOrCoupon {
    private Integer count;
    private Integer couponStoreId;
    private Integer productId;

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Integer getCouponStoreId() {
        return couponStoreId;
    }

    public void setCouponStoreId(Integer couponStoreId) {
        this.couponStoreId = couponStoreId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }
}
