/*
 * Four product type strings, each equal to its field name. They are plain constants, not a closed
 * enum.
 */
package com.ixradex.model.enums;

public class EnumProductType {
    public static final String CustomizeService = "CustomizeService";
    public static final String Package = "Package";
    public static final String RealGoods = "RealGoods";
    public static final String StandardService = "StandardService";
}
