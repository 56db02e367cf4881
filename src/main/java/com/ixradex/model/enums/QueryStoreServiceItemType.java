/*
 * Two item type strings, All and Standard, each equal to its field name.
 */
package com.ixradex.model.enums;

public class QueryStoreServiceItemType {
    public static final String All = "All";
    public static final String Standard = "Standard";
}
