/*
 * Holds a coupon's parameters: a storeOrAlliOrAllName that callers can only read and a
 * payto_Alli_Id that callers can only write.
 */
package com.ixradex.model.coupon;

public class CouponParaViewModel {
    private String storeOrAlliOrAllName;
    private Integer payto_Alli_Id;

    public String getStoreOrAlliOrAllName() {
        return storeOrAlliOrAllName;
    }

    public void setPayto_Alli_Id(Integer payto_Alli_Id) {
        this.payto_Alli_Id = payto_Alli_Id;
    }
}
