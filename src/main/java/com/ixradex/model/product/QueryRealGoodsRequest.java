/*
 * A query for real goods, filtered only by a boxed store id.
 */
package com.ixradex.model.product;

public class QueryRealGoodsRequest {
    private Integer storeId;

    public void setStoreId(Integer storeId) {
        this.storeId = storeId;
    }
}
