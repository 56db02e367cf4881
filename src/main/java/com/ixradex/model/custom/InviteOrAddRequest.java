/*
 * Request holding phone, carNumber, realName, sltCarCode and storeId, each set through its own
 * setter.
 */
package com.ixradex.model.custom;

public class InviteOrAddRequest {
    private String phone;
    private String carNumber;
    private String realName;
    private String sltCarCode;
    private Integer storeId;

    /**
     * phone is the only field with a getter, so it is the only value callers can read back from
     * the request; the other four are write-only.
     */
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setSltCarCode(String sltCarCode) {
        this.sltCarCode = sltCarCode;
    }

    public void setStoreId(Integer storeId) {
        this.storeId = storeId;
    }
}
