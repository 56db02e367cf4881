/*
 * One store's share of a shopping cart: its id and name, the products chosen from it, their total
 * price, the summed freight and whether the store is ticked. A list of these goes into
 * SubmitBuyCartRequest. allprice is a boxed Double and can be null, while sumFreight and check are
 * primitives that start at 0.0 and false.
 */
package com.ixradex.model.acrstore;

import com.ixradex.model.acrorder.AcrBuyProductViewModel;

import java.util.List;

public class AcrStoreBuyCartViewModel {
    private Integer acrStoreId;
    private Double allprice;
    private String name;
    private List<AcrBuyProductViewModel> products;
    /**
     * This class never adds sumFreight into allprice; the two stay separate values.
     */
    private double sumFreight;
    private boolean check;

    public Integer getAcrStoreId() {
        return acrStoreId;
    }

    public void setAcrStoreId(Integer acrStoreId) {
        this.acrStoreId = acrStoreId;
    }

    public Double getAllprice() {
        return allprice;
    }

    public void setAllprice(Double allprice) {
        this.allprice = allprice;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<AcrBuyProductViewModel> getProducts() {
        return products;
    }

    public void setProducts(List<AcrBuyProductViewModel> products) {
        this.products = products;
    }

    public double getSumFreight() {
        return sumFreight;
    }

    public void setSumFreight(double sumFreight) {
        this.sumFreight = sumFreight;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
