/*
 * Holds the filters of an order query: order type and status as strings, and store, receiving
 * store and user ids as integers. Every field is boxed, so any filter that is never set stays
 * null.
 */
package com.ixradex.model.order;

public class QueryOrderRequest {
    private String orderType;
    /**
     * Set independently of receiveStoreId; the two are separate ids and neither is derived from
     * the other.
     */
    private Integer receiveAcrStoreId;
    private Integer receiveStoreId;
    private String status;
    private Integer storeId;
    private Integer userId;

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setReceiveAcrStoreId(Integer receiveAcrStoreId) {
        this.receiveAcrStoreId = receiveAcrStoreId;
    }

    public void setReceiveStoreId(Integer receiveStoreId) {
        this.receiveStoreId = receiveStoreId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStoreId(Integer storeId) {
        this.storeId = storeId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
