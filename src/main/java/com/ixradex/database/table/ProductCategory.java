package com.ixradex.database.table;

import java.util.ArrayList;
import java.util.List;

/**
 * A category of the store's goods, services and packages in the app's reference data: a top
 * category (its product type says what it holds: RealGoods, StandardService, CustomizeService or
 * Package) with its sub-categories. A goods sub-category that the auto-parts catalogue also has
 * carries that category's code, so its goods can go to the store's parts store.
 */
public class ProductCategory {

    private Integer productCategoryID;
    private String name;
    private String productType;
    private String acrProductCategoryCode;
    private List<ProductCategory> children;

    public Integer getProductCategoryID() {
        return productCategoryID;
    }

    public String getName() {
        return name;
    }

    public String getProductType() {
        return productType;
    }

    public String getAcrProductCategoryCode() {
        return acrProductCategoryCode;
    }

    /**
     * The sub-categories; empty for a category of the last level.
     */
    public List<ProductCategory> getChildren() {
        return children == null ? new ArrayList<ProductCategory>() : children;
    }

    /**
     * The category of that name in the list, null when there is none.
     */
    public static ProductCategory get(List<ProductCategory> list, String name) {
        for (ProductCategory category : list) {
            if (category.getName().equals(name)) {
                return category;
            }
        }
        return null;
    }
}
