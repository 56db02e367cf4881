/*
 * Three share type strings, each equal to its field name.
 */
package com.ixradex.model.enums;

public class EnumShareType {
    public static final String AcrStoreIndex = "AcrStoreIndex";
    public static final String ExpertIndex = "ExpertIndex";
    public static final String StoreIndex = "StoreIndex";
}
