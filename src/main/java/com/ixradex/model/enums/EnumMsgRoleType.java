/*
 * Holds one message role string, AutoParts, equal to its field name.
 */
package com.ixradex.model.enums;

public class EnumMsgRoleType {
    public static final String AutoParts = "AutoParts";
}
