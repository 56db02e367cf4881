/*
 * A customer line as a store lists it: user id, car name, remark, and a nickname kept both raw and
 * in a separate display form.
 */
package com.ixradex.model.storecustomer;

public class StoreCustomerRecordViewModel {
    private String carName;
    private String nickName;
    private String nickName4Show;
    private String remark;
    private Integer userId;

    public String getCarName() {
        return carName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getNickName4Show() {
        return nickName4Show;
    }

    public String getRemark() {
        return remark;
    }

    public Integer getUserId() {
        return userId;
    }
}
