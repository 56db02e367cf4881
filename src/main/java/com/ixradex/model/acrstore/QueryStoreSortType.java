/*
 * One sort key for a store query: the sort type and ascOrDesc, both free-text strings that can
 * only be set.
 */
package com.ixradex.model.acrstore;

public class QueryStoreSortType {
    private String ascOrDesc;
    private String storeSortType;

    public void setAscOrDesc(String ascOrDesc) {
        this.ascOrDesc = ascOrDesc;
    }

    public void setStoreSortType(String storeSortType) {
        this.storeSortType = storeSortType;
    }
}
