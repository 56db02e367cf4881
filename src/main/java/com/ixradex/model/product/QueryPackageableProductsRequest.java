/*
 * Asks for one store's packageable products, identified only by storeId.
 */
package com.ixradex.model.product;

public class QueryPackageableProductsRequest {
    private Integer storeId;

    public void setStoreId(Integer storeId) {
        this.storeId = storeId;
    }
}
