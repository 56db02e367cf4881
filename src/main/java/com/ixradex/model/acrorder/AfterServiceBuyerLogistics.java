/*
 * Holds the logistics company name and logistics order number a buyer gives for the after-sales
 * order with the given id. The class has only setters, so its fields are filled in and then passed
 * on as a whole.
 */
package com.ixradex.model.acrorder;

public class AfterServiceBuyerLogistics {
    private Integer acrOrderId;
    private String logisticsCompanyName;
    private String logisticsOrderNo;

    public void setAcrOrderId(Integer acrOrderId) {
        this.acrOrderId = acrOrderId;
    }

    public void setLogisticsCompanyName(String logisticsCompanyName) {
        this.logisticsCompanyName = logisticsCompanyName;
    }

    public void setLogisticsOrderNo(String logisticsOrderNo) {
        this.logisticsOrderNo = logisticsOrderNo;
    }
}
