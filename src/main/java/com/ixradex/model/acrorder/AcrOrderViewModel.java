/*
 * An auto-parts order with its store, order number, delivery contact, phone and address, express
 * details, several amounts, refund dates and amount, statuses, after-sale services and product
 * lines. Every field can be read; only the address, contact, phone, discount amount and express
 * fields can be set. Those are the parts of an order that this model lets a caller change.
 */
package com.ixradex.model.acrorder;

import com.ixradex.model.acrorderrefund.AcrOrderAfterServiceViewModel;

import java.util.List;

public class AcrOrderViewModel {
    private String acrOrderNo;
    private Integer acrStoreId;
    private String acrStoreName;
    private String address;
    /**
     * The whole order's after-sale list; each AcrOrderDetailViewModel in products also carries its
     * own single afterService.
     */
    private List<AcrOrderAfterServiceViewModel> afterServices;
    private Integer allCount;
    /**
     * amount, discountAmount, expressAmount, finalAmount and acrOrderRefundAmount sit side by
     * side, and nothing here derives one from the others.
     */
    private Double amount;
    /**
     * Dates are plain strings, with no parsing or checking in this class.
     */
    private String applyRefundDate;
    private String confirmRefundDate;
    private Double acrOrderRefundAmount;
    private String contact;
    private String createDate;
    private String deliveryType;
    private String detailStatus;
    private Double discountAmount;
    private Double expressAmount;
    private String expressName;
    private String expressNo;
    private String expressOtherName;
    private Double finalAmount;
    private String phone;
    private List<AcrOrderDetailViewModel> products;

    public String getAcrOrderNo() {
        return acrOrderNo;
    }

    public Integer getAcrStoreId() {
        return acrStoreId;
    }

    public String getAcrStoreName() {
        return acrStoreName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public List<AcrOrderAfterServiceViewModel> getAfterServices() {
        return afterServices;
    }

    public Integer getAllCount() {
        return allCount;
    }

    public Double getAmount() {
        return amount;
    }

    public String getApplyRefundDate() {
        return applyRefundDate;
    }

    public String getConfirmRefundDate() {
        return confirmRefundDate;
    }

    public Double getAcrOrderRefundAmount() {
        return acrOrderRefundAmount;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    public String getDetailStatus() {
        return detailStatus;
    }

    public Double getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(Double discountAmount) {
        this.discountAmount = discountAmount;
    }

    public Double getExpressAmount() {
        return expressAmount;
    }

    public void setExpressAmount(Double expressAmount) {
        this.expressAmount = expressAmount;
    }

    public String getExpressName() {
        return expressName;
    }

    public void setExpressName(String expressName) {
        this.expressName = expressName;
    }

    public String getExpressNo() {
        return expressNo;
    }

    public void setExpressNo(String expressNo) {
        this.expressNo = expressNo;
    }

    public String getExpressOtherName() {
        return expressOtherName;
    }

    public void setExpressOtherName(String expressOtherName) {
        this.expressOtherName = expressOtherName;
    }

    public Double getFinalAmount() {
        return finalAmount;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Returns the stored list itself, so adding or removing through it changes this order.
     */
    public List<AcrOrderDetailViewModel> getProducts() {
        return products;
    }
}
