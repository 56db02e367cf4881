/*
 * Filters a store search by area code, keyword and selected category, and carries the user's
 * position as a GisPoint.
 */
package com.ixradex.model.store.viewmodel;

import com.ixradex.model.base.GisPoint;

public class QueryStoreForCRequest {
    private String areaCode;
    private String keyword;
    private String sltCategory;
    /**
     * Stored by reference, not copied, so changes to the GisPoint after setting also change this
     * request.
     */
    private GisPoint userLocation;

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setSltCategory(String sltCategory) {
        this.sltCategory = sltCategory;
    }

    public void setUserLocation(GisPoint userLocation) {
        this.userLocation = userLocation;
    }
}
