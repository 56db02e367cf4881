/*
 * Asks for one acr store by its id, which can only be set.
 */
package com.ixradex.model.acrstore;

public class GetAcrStoreRequest {
    private Integer acrStoreId;

    public void setAcrStoreId(Integer acrStoreId) {
        this.acrStoreId = acrStoreId;
    }
}
