/*
 * One group of a store's services: its name, its top category id and its products. A boxed flag
 * tells whether the group is a standard service and reads null when absent.
 */
package com.ixradex.model.product;

import java.util.List;

public class QueryStoreServicesViewModel {
    private Boolean isStandardService;
    private String name;
    private List<ProductViewModel> products;
    private Integer topCategoryId;

    public Boolean getIsStandardService() {
        return isStandardService;
    }

    public String getName() {
        return name;
    }

    public List<ProductViewModel> getProducts() {
        return products;
    }

    public Integer getTopCategoryId() {
        return topCategoryId;
    }
}
