/*
 * Request carrying a count, a couponStoreId and a ListOn target. Callers set all three and cannot
 * read them back through the class.
 */
package com.ixradex.model.coupon;

public class ListToRequestModel {
    private Integer count;
    private Integer couponStoreId;
    private ListOn listOn;

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setCouponStoreId(Integer couponStoreId) {
        this.couponStoreId = couponStoreId;
    }

    public void setListOn(ListOn listOn) {
        this.listOn = listOn;
    }
}
