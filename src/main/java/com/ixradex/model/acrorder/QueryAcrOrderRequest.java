/*
 * Filters for an order list query: the acr store id or store id, a status and a detail status as
 * Strings, and a keyword. Each field is an object type with only a setter, so any filter left
 * unset stays null.
 */
package com.ixradex.model.acrorder;

public class QueryAcrOrderRequest {
    private Integer acrStoreId;
    private String detailStatus;
    private String keyword;
    private String status;
    private Integer storeId;

    public void setAcrStoreId(Integer acrStoreId) {
        this.acrStoreId = acrStoreId;
    }

    public void setDetailStatus(String detailStatus) {
        this.detailStatus = detailStatus;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStoreId(Integer storeId) {
        this.storeId = storeId;
    }
}
