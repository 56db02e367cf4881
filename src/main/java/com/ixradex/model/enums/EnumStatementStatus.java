/*
 * Two statement status strings, Settle and UnSettle, each equal to its field name.
 */
package com.ixradex.model.enums;

public class EnumStatementStatus {
    public static final String Settle = "Settle";
    public static final String UnSettle = "UnSettle";
}
