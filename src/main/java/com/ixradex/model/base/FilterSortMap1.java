package com.ixradex.model.base;

import java.util.Map;

public class FilterSortMap1 extends FilterSortMap {
    private Map<String, Object> filterMap;
    private Map<String, Object> sortMap;

    public void setFilterMap(Map<String, Object> filterMap) {
        this.filterMap = filterMap;
    }

    public void setSortMap(Map<String, Object> sortMap) {
        this.sortMap = sortMap;
    }
}
