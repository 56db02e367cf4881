/*
 * Two ad type strings, each the same text as its field name.
 */
package com.ixradex.model.enums;

public class EnumAdType {
    public static final String AcrStore_Index = "AcrStore_Index";
    public static final String Store_Index = "Store_Index";
}
