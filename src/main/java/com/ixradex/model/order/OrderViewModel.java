package com.ixradex.model.order;

import com.ixradex.model.account.UserViewModel;

import java.util.List;

public class OrderViewModel {
    private Integer allProductCount;
    private Double amount;
    private String consigneeAdd;
    private String consigneeContact;
    private String consigneePhone;
    private String createDate;
    private List<OrderCouponViewModel> deductionCoupons;
    private Double finalAmount;
    private Integer orderId;
    private String orderPayDate;
    private List<Object> orderRepairDetails;
    private String orderType;
    private String paymentMode;
    private List<OrderProductViewModel> products;
    private Object recieveAcrStore;
    private Object recieveStore;
    private Double refundAmount;
    private String status;
    private String status4Show;
    private Object store;
    private UserViewModel user;

    public Integer getAllProductCount() {
        return allProductCount;
    }

    public Double getAmount() {
        return amount;
    }

    public String getConsigneeAdd() {
        return consigneeAdd;
    }

    public String getConsigneeContact() {
        return consigneeContact;
    }

    public String getConsigneePhone() {
        return consigneePhone;
    }

    public String getCreateDate() {
        return createDate;
    }

    public List<OrderCouponViewModel> getDeductionCoupons() {
        return deductionCoupons;
    }

    public Double getFinalAmount() {
        return finalAmount;
    }

    public void setFinalAmount(Double finalAmount) {
        this.finalAmount = finalAmount;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public String getOrderPayDate() {
        return orderPayDate;
    }

    public List<Object> getOrderRepairDetails() {
        return orderRepairDetails;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public List<OrderProductViewModel> getProducts() {
        return products;
    }

    public Object getRecieveAcrStore() {
        return recieveAcrStore;
    }

    public Object getRecieveStore() {
        return recieveStore;
    }

    public Double getRefundAmount() {
        return refundAmount;
    }

    public String getStatus() {
        return status;
    }

    public String getStatus4Show() {
        return status4Show;
    }

    public Object getStore() {
        return store;
    }

    public UserViewModel getUser() {
        return user;
    }
}
