/*
 * A store's delivery address entry: contact name and phone, province and area names, street
 * address, owning store id and a default marker.
 */
package com.ixradex.model.store;

public class StoreConsigneeAddressViewModel {
    private String address;
    private String contact;
    /**
     * Has a getter but no setter, unlike the other boxed fields, so it can't be assigned through
     * this class.
     */
    private Integer id;
    private String phone;
    /**
     * Spelled proviceName, and its getter and setter carry the same spelling, so a rename must
     * change all three together.
     */
    private String proviceName;
    private String sltAreaName;
    private Integer storeId;
    /**
     * A primitive boolean, so it starts as false rather than null. Under JavaBeans naming,
     * isDefault and setDefault expose it as a property called default.
     */
    private boolean isDefault;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public Integer getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProviceName() {
        return proviceName;
    }

    public void setProviceName(String proviceName) {
        this.proviceName = proviceName;
    }

    public String getSltAreaName() {
        return sltAreaName;
    }

    public void setSltAreaName(String sltAreaName) {
        this.sltAreaName = sltAreaName;
    }

    public Integer getStoreId() {
        return storeId;
    }

    public void setStoreId(Integer storeId) {
        this.storeId = storeId;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
