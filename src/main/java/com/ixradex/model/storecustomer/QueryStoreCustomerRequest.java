/*
 * Filters a store's customers by store id, keyword and two boxed flags, honoured and VIPCard;
 * either flag can stay null when not set.
 */
package com.ixradex.model.storecustomer;

public class QueryStoreCustomerRequest {
    private Boolean honoured;
    private String keyword;
    private Integer storeId;
    private Boolean VIPCard;

    public void setHonoured(Boolean honoured) {
        this.honoured = honoured;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setStoreId(Integer storeId) {
        this.storeId = storeId;
    }

    public void setVIPCard(Boolean VIPCard) {
        this.VIPCard = VIPCard;
    }
}
