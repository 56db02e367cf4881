package com.ixradex.model.acrorder;

import com.ixradex.model.acrorderrefund.AcrOrderAfterServiceViewModel;

import java.util.List;

public class AcrOrderViewModel {
    private String acrOrderNo;
    private Integer acrStoreId;
    private String acrStoreName;
    private String address;
    private List<AcrOrderAfterServiceViewModel> afterServices;
    private Integer allCount;
    private Double amount;
    private String applyRefundDate;
    private String confirmRefundDate;
    private String contact;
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

    public List<AcrOrderAfterServiceViewModel> getAfterServices() {
        return afterServices;
    }

    public Integer getAllCount() {
        return allCount;
    }

    public Double getAmount() {
        return amount;
    }

    public String getContact() {
        return contact;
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

    public Double getExpressAmount() {
        return expressAmount;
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

    public String getExpressOtherName() {
        return expressOtherName;
    }

    public Double getFinalAmount() {
        return finalAmount;
    }

    public String getPhone() {
        return phone;
    }

    public List<AcrOrderDetailViewModel> getProducts() {
        return products;
    }
}
