/*
 * Identifies the store customer to delete by the pair of store id and user id.
 */
package com.ixradex.model.storecustomer;

public class DeleteStoreCustomerRequest {
    private Integer storeId;
    private Integer userId;

    public void setStoreId(Integer storeId) {
        this.storeId = storeId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
