package com.ixradex.model.product;

/**
 * A product's special-price application under review: the price and quantity asked for, its
 * status ("等待审核" while pending) and, when refused, the reason.
 */
public class PromotionVertifyViewModel {
    private Integer inventory;
    private Double price;
    private String result;
    private String status;

    public Integer getInventory() {
        return inventory;
    }

    public Double getPrice() {
        return price;
    }

    public String getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }
}
