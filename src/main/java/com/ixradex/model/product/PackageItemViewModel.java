package com.ixradex.model.product;

public class PackageItemViewModel {
    private Integer count;
    private Double marketPrice;
    private String name;
    private Double price;
    private String unitOfProduct;
    private Integer itemProductId;

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Double getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(Double marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public String getUnitOfProduct() {
        return unitOfProduct;
    }

    public void setItemProductId(Integer itemProductId) {
        this.itemProductId = itemProductId;
    }
}
