/*
 * Carries a store id and a user id, each set through its own setter and never read here.
 */
package com.ixradex.model.expert;

public class QuitExpertRequest {
    private Integer storeId;
    private Integer userId;

    public void setStoreId(Integer storeId) {
        this.storeId = storeId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
