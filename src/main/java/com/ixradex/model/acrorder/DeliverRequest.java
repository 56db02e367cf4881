/*
 * Carries the shipping details for one order, named by its order number: the destination address,
 * the contact name and phone, and the express company name and number. All six fields are Strings
 * set only through setters, with no checks on their format or presence.
 */
package com.ixradex.model.acrorder;

public class DeliverRequest {
    private String acrOrderNo;
    private String address;
    private String contact;
    private String expressName;
    private String expressNo;
    private String phone;

    public void setAcrOrderNo(String acrOrderNo) {
        this.acrOrderNo = acrOrderNo;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setExpressName(String expressName) {
        this.expressName = expressName;
    }

    public void setExpressNo(String expressNo) {
        this.expressNo = expressNo;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
