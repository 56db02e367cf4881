/*
 * Gathers what a cart checkout submits: the per-store product lists, and the consignee either as
 * an address object or as separate contact, phone, province, area and detail fields. It also
 * carries the quantity, payment type, total price, store id, delivery type and buyer remark. Most
 * fields have a getter and a setter, but orderPrice and storeId only have setters. paymentType is
 * a plain Object, so any value shape passes through unchanged, and deliveryType starts as express,
 * so a caller that never sets it submits an express order.
 */
package com.ixradex.model.acrorder;

import com.ixradex.model.acrstore.AcrStoreBuyCartViewModel;
import com.ixradex.model.store.StoreConsigneeAddressViewModel;

import java.util.List;

public class SubmitBuyCartRequest {
    private List<AcrStoreBuyCartViewModel> acrStoreList;
    /**
     * The chosen saved address as one object. The flat contact, phone, area and detail fields
     * below hold the same kind of data separately, and nothing in this class keeps the two in
     * step.
     */
    private StoreConsigneeAddressViewModel address;
    /**
     * Boxed, so the quantity is null when the caller sends none.
     */
    private Integer buynum;
    private String contact;
    private String detailAddress;
    private Object paymentType;
    private String phone;
    /**
     * The getter and setter keep this spelling, so bean-style access sees the property as
     * proviceName.
     */
    private String proviceName;
    private String sltAreaName;
    /**
     * Boxed Boolean, so isShopCar can return null when unset; unboxing that into a boolean throws
     * NullPointerException.
     */
    private Boolean shopCar;
    private String addressAreaName;
    private Double orderPrice;
    private Integer storeId;
    /**
     * 快递 (express) or 自取 (self-pickup); an order goes by express unless the buyer picks it up.
     */
    private String deliveryType = "快递";
    private String buyerRemark;

    public List<AcrStoreBuyCartViewModel> getAcrStoreList() {
        return acrStoreList;
    }

    public void setAcrStoreList(List<AcrStoreBuyCartViewModel> acrStoreList) {
        this.acrStoreList = acrStoreList;
    }

    public StoreConsigneeAddressViewModel getAddress() {
        return address;
    }

    public void setAddress(StoreConsigneeAddressViewModel address) {
        this.address = address;
    }

    public Integer getBuynum() {
        return buynum;
    }

    public void setBuynum(Integer buynum) {
        this.buynum = buynum;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public Object getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(Object paymentType) {
        this.paymentType = paymentType;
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

    public Boolean isShopCar() {
        return shopCar;
    }

    public void setShopCar(Boolean shopCar) {
        this.shopCar = shopCar;
    }

    public void setAddressAreaName(String addressAreaName) {
        this.addressAreaName = addressAreaName;
    }

    public void setOrderPrice(Double orderPrice) {
        this.orderPrice = orderPrice;
    }

    public void setStoreId(Integer storeId) {
        this.storeId = storeId;
    }

    public String getAddressAreaName() {
        return addressAreaName;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    /**
     * Accepts any string, null included, and overwrites the express default. Nothing here limits
     * the value to express or self-pickup.
     */
    public void setDeliveryType(String deliveryType) {
        this.deliveryType = deliveryType;
    }

    public String getBuyerRemark() {
        return buyerRemark;
    }

    public void setBuyerRemark(String buyerRemark) {
        this.buyerRemark = buyerRemark;
    }
}
