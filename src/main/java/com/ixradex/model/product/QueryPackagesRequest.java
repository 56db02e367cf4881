/*
 * A query for a store's packages, keyed by a single store id.
 */
package com.ixradex.model.product;

public class QueryPackagesRequest {
    private Integer storeId;

    public void setStoreId(Integer storeId) {
        this.storeId = storeId;
    }
}
