package com.ixradex.database.table;

import java.util.ArrayList;
import java.util.List;

/**
 * A category of auto-parts goods in the app's reference data, with its code and its
 * sub-categories ("保养配件" 01 → "机油滤清器" 0101).
 */
public class AcrProductCategory {

    private String code;
    private String name;
    private List<AcrProductCategory> children;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * The sub-categories; empty for a category of the last level.
     */
    public List<AcrProductCategory> getChildren() {
        return children == null ? new ArrayList<AcrProductCategory>() : children;
    }
}
