/*
 * Queries a store's services. queryType is typed as Object, so any value can be stored in it.
 */
package com.ixradex.model.product;

public class QueryStoreServicesRequest {
    private Object queryType;
    private Integer storeId;

    public void setQueryType(Object queryType) {
        this.queryType = queryType;
    }

    public void setStoreId(Integer storeId) {
        this.storeId = storeId;
    }
}
