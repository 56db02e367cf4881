package com.ixradex.model.order;

/**
 * A store as an order names it: the store that sells (store) or the store that buys (recieveStore).
 */
public class OrderStoreViewModel {
    private int storeId;
    private String storeName;

    public int getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }
}
