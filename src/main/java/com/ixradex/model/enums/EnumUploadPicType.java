/*
 * Three upload picture type strings, each equal to its field name.
 */
package com.ixradex.model.enums;

public class EnumUploadPicType {
    public static final String AfterSalesService = "AfterSalesService";
    public static final String Feedback = "Feedback";
    public static final String ProductDesc = "ProductDesc";
}
