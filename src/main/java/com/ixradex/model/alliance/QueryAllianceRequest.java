/*
 * Asks for alliances by area code and store id. Both are nullable and set only.
 */
package com.ixradex.model.alliance;

public class QueryAllianceRequest {
    private String areaCode;
    private Integer storeId;

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setStoreId(Integer storeId) {
        this.storeId = storeId;
    }
}
