package com.ixradex.model.base;

/**
 * How a list query is filtered and sorted; FilterSortMap1 holds the maps.
 */
public abstract class FilterSortMap {
}
