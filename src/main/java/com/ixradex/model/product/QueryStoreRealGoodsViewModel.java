/*
 * One category group in a store's real-goods listing: the group name, its top category id and the
 * products under it. All are exposed read-only.
 */
package com.ixradex.model.product;

import java.util.List;

public class QueryStoreRealGoodsViewModel {
    private String name;
    private List<ProductViewModel> products;
    private Integer topCategoryId;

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
