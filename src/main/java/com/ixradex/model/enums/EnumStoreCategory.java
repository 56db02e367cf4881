/*
 * Store category strings FourS and RepairFactory, each equal to its field name.
 */
package com.ixradex.model.enums;

public class EnumStoreCategory {
    public static final String FourS = "FourS";
    public static final String RepairFactory = "RepairFactory";
}
