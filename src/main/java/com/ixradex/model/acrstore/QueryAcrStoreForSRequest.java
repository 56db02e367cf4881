/*
 * Search filters for a store list: market id, area code, car code, keyword, main store type, name,
 * product category ids, the user's location and a list of sort keys. Every field is nullable and
 * set only, so any filter left unset stays null.
 */
package com.ixradex.model.acrstore;

import com.ixradex.model.base.GisPoint;

import java.util.List;

public class QueryAcrStoreForSRequest {
    private Integer acrMarketId;
    private String areaCode;
    private String carCode;
    private String keyword;
    private Integer mainStoreTypeId;
    private String name;
    private List<Integer> productCategoryIds;
    /**
     * Each entry names a sort type and a direction, and the list can hold several entries.
     */
    private List<QueryStoreSortType> queryStoreSortType;
    private GisPoint userLocation;

    public void setAcrMarketId(Integer acrMarketId) {
        this.acrMarketId = acrMarketId;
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

    public void setMainStoreTypeId(Integer mainStoreTypeId) {
        this.mainStoreTypeId = mainStoreTypeId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProductCategoryIds(List<Integer> productCategoryIds) {
        this.productCategoryIds = productCategoryIds;
    }

    public void setQueryStoreSortType(List<QueryStoreSortType> queryStoreSortType) {
        this.queryStoreSortType = queryStoreSortType;
    }

    public void setUserLocation(GisPoint userLocation) {
        this.userLocation = userLocation;
    }
}
