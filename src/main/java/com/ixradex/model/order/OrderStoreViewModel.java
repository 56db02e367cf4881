package com.ixradex.model.order;

import net.base.component.image.PicStorage;

import java.util.List;

/**
 * A store as an order names it: the store that sells (store) or the store that buys (recieveStore).
 */
public class OrderStoreViewModel {
    private int storeId;
    private String storeName;
    private Integer score;
    private List<PicStorage> storePics;

    public int getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public Integer getScore() {
        return score;
    }

    public List<PicStorage> getStorePics() {
        return storePics;
    }
}
