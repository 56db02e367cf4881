/*
 * Lists the order numbers to delete. It also holds a flag, isAcrStoreRequest, and one id field
 * whose name ties it to either the store or the acr store. All three fields are nullable and set
 * only.
 */
package com.ixradex.model.acrorder;

import java.util.List;

public class DeleteOrderRequest {
    private List<String> acrOrderNoList;
    private Boolean isAcrStoreRequest;
    private Integer storeIdOrAcrStoreId;

    public void setAcrOrderNoList(List<String> acrOrderNoList) {
        this.acrOrderNoList = acrOrderNoList;
    }

    public void setIsAcrStoreRequest(Boolean isAcrStoreRequest) {
        this.isAcrStoreRequest = isAcrStoreRequest;
    }

    public void setStoreIdOrAcrStoreId(Integer storeIdOrAcrStoreId) {
        this.storeIdOrAcrStoreId = storeIdOrAcrStoreId;
    }
}
