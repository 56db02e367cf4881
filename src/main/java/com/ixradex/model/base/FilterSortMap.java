package com.ixradex.model.base;

import java.util.Map;

/**
 * How a list query is filtered and sorted.
 */
public class FilterSortMap {
    private Map<String, Object> filterMap;
    private Map<String, Object> sortMap;

    public void setFilterMap(Map<String, Object> filterMap) {
        this.filterMap = filterMap;
    }

    public void setSortMap(Map<String, Object> sortMap) {
        this.sortMap = sortMap;
    }
}
