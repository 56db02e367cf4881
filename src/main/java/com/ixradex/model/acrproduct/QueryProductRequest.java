/*
 * Search filters for a product list: acr store id, area code, car code, keyword, category code,
 * query distance and the user's location as a GisPoint. Every field is a nullable object set only
 * through its setter, so any filter left unset stays null.
 */
package com.ixradex.model.acrproduct;

import com.ixradex.model.base.GisPoint;

public class QueryProductRequest {
    private Integer acrStoreId;
    private String areaCode;
    private String carCode;
    private String keyword;
    private String productCategoryCode;
    /**
     * Boxed Integer whose unit isn't fixed in this class. It goes with userLocation, which can
     * come from GisPoint.ToGisPoint().
     */
    private Integer queryDistance;
    private GisPoint userLocation;

    public void setAcrStoreId(Integer acrStoreId) {
        this.acrStoreId = acrStoreId;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setCarCode(String carCode) {
        this.carCode = carCode;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setProductCategoryCode(String productCategoryCode) {
        this.productCategoryCode = productCategoryCode;
    }

    public void setQueryDistance(Integer queryDistance) {
        this.queryDistance = queryDistance;
    }

    public void setUserLocation(GisPoint userLocation) {
        this.userLocation = userLocation;
    }
}
