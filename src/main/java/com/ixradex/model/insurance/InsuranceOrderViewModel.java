/*
 * Insurance order for display, read through getters. Most values are strings that are already
 * formatted, such as createDate, status and finalAmountStr. proposerName, insuredUserName,
 * insurers, carNumber, finalAmountStr and the deliver address can also be set.
 */
package com.ixradex.model.insurance;

import com.ixradex.model.consigneeaddress.ConsigneeAddressViewModel;

public class InsuranceOrderViewModel {
    /**
     * Integer, so getOrderId() returns null when no id was filled, and unboxing it to int then
     * throws NullPointerException.
     */
    private Integer orderId;
    private String createDate;
    private String status;
    private String proposerName;
    private String insuredUserName;
    private String insurers;
    private String insuranceStartDate;
    private String carNumber;
    private String insuranceTypeDesc;
    /**
     * The amount is kept as text, so it cannot be summed or compared numerically without being
     * parsed first.
     */
    private String finalAmountStr;
    /**
     * Delivery address as a ConsigneeAddressViewModel. It is null until set or filled, so readers
     * must allow for null.
     */
    private ConsigneeAddressViewModel deliver;

    public Integer getOrderId() {
        return orderId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getStatus() {
        return status;
    }

    public String getProposerName() {
        return proposerName;
    }

    public void setProposerName(String proposerName) {
        this.proposerName = proposerName;
    }

    public String getInsuredUserName() {
        return insuredUserName;
    }

    public void setInsuredUserName(String insuredUserName) {
        this.insuredUserName = insuredUserName;
    }

    public String getInsurers() {
        return insurers;
    }

    public void setInsurers(String insurers) {
        this.insurers = insurers;
    }

    public String getInsuranceStartDate() {
        return insuranceStartDate;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public String getInsuranceTypeDesc() {
        return insuranceTypeDesc;
    }

    public String getFinalAmountStr() {
        return finalAmountStr;
    }

    public void setFinalAmountStr(String finalAmountStr) {
        this.finalAmountStr = finalAmountStr;
    }

    public ConsigneeAddressViewModel getDeliver() {
        return deliver;
    }

    public void setDeliver(ConsigneeAddressViewModel deliver) {
        this.deliver = deliver;
    }
}
