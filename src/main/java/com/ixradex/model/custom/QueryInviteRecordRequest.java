/*
 * Request holding a single storeId, which callers set but cannot read back.
 */
package com.ixradex.model.custom;

public class QueryInviteRecordRequest {
    private Integer storeId;

    public void setStoreId(Integer storeId) {
        this.storeId = storeId;
    }
}
