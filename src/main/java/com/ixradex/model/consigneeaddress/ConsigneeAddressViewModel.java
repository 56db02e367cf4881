/*
 * One delivery address: street address, contact name, phone and area name. Each is a String with a
 * getter and a setter and no checks. The fields match the flat address fields of
 * SubmitBuyCartRequest, though nothing here copies between the two classes.
 */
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

    public void setAddress(String address) {
        this.address = address;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSltAreaName(String sltAreaName) {
        this.sltAreaName = sltAreaName;
    }
}
