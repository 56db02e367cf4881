package com.ixradex.model.consigneeaddress;

public class ConsigneeAddressViewModel {
    private String address;
    private String contact;
    private String phone;
    private String sltAreaName;

    public String getAddress() {
        return address;
    }

    public String getContact() {
        return contact;
    }

    public String getPhone() {
        return phone;
    }

    public String getSltAreaName() {
        return sltAreaName;
    }
}
