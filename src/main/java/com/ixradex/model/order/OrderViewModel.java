/*
 * One order with its amounts, consignee details, dates, stores, user and line lists, read through
 * getters. finalAmount is the only field callers can change. Lines come as lists of
 * OrderProductViewModel, OrderCouponViewModel and OrderRepairDetailViewModel, and the stores as
 * OrderStoreViewModel.
 */
package com.ixradex.model.order;

import com.ixradex.model.account.UserViewModel;

import java.sql.Timestamp;
import java.util.List;

public class OrderViewModel {
    private Integer allProductCount;
    /**
     * amount, finalAmount and refundAmount are Doubles, so a sum such as 0.1 + 0.2 gives
     * 0.30000000000000004, not 0.3.
     */
    private Double amount;
    private String consigneeAdd;
    private String consigneeContact;
    private String consigneePhone;
    /**
     * createDate and orderPayDate are java.sql.Timestamp values and, like every field here, are
     * null until filled.
     */
    private Timestamp createDate;
    private List<OrderCouponViewModel> deductionCoupons;
    private Double finalAmount;
    private Integer orderId;
    private Timestamp orderPayDate;
    private List<OrderRepairDetailViewModel> orderRepairDetails;
    private String orderType;
    private String paymentMode;
    private List<OrderProductViewModel> products;
    /**
     * Three store slots share OrderStoreViewModel: store, recieveStore and recieveAcrStore. Any of
     * them may be null.
     */
    private OrderStoreViewModel recieveAcrStore;
    private OrderStoreViewModel recieveStore;
    private Double refundAmount;
    private String status;
    private String status4Show;
    private OrderStoreViewModel store;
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

    public Timestamp getCreateDate() {
        return createDate;
    }

    /**
     * Returns the stored list itself, not a copy. The same holds for getProducts and
     * getOrderRepairDetails.
     */
    public List<OrderCouponViewModel> getDeductionCoupons() {
        return deductionCoupons;
    }

    public Double getFinalAmount() {
        return finalAmount;
    }

    /**
     * The only setter, so finalAmount can be replaced on a model that is otherwise read-only to
     * callers. amount and refundAmount are left as they were.
     */
    public void setFinalAmount(Double finalAmount) {
        this.finalAmount = finalAmount;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public Timestamp getOrderPayDate() {
        return orderPayDate;
    }

    public List<OrderRepairDetailViewModel> getOrderRepairDetails() {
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

    public OrderStoreViewModel getRecieveAcrStore() {
        return recieveAcrStore;
    }

    public OrderStoreViewModel getRecieveStore() {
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

    public OrderStoreViewModel getStore() {
        return store;
    }

    public UserViewModel getUser() {
        return user;
    }
}
