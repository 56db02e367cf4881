/*
 * A store-scoped real-goods query whose single field is the store id.
 */
package com.ixradex.model.product;

public class QueryStoreRealGoodsRequest {
    private Integer storeId;

    public void setStoreId(Integer storeId) {
        this.storeId = storeId;
    }
}
