/*
 * Asks for a price change on the order with the given number. It carries a discount amount and an
 * express amount as nullable Doubles, and has setters only.
 */
package com.ixradex.model.acrorder;

public class ChangePriceRequest {
    private String acrOrderNo;
    private Double discountAmount;
    private Double expressAmount;

    public void setAcrOrderNo(String acrOrderNo) {
        this.acrOrderNo = acrOrderNo;
    }

    public void setDiscountAmount(Double discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setExpressAmount(Double expressAmount) {
        this.expressAmount = expressAmount;
    }
}
