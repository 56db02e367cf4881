package com.ixradex.model.order;

/**
 * One item of a repair order's details: the work or part and its price.
 */
public class OrderRepairDetailViewModel {
    private String name;
    private Double price;

    public String getName() {
        return name;
    }

    public Double getPrice() {
        return price;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(Double price) {
        this.price = price;
    }
}
