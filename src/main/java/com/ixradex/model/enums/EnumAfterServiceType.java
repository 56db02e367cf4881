package com.ixradex.model.enums;

public class EnumAfterServiceType {
    public static final String Exchange = "Exchange";
    public static final String Maintenance = "Maintenance";
    public static final String Refunds = "Refunds";
    public static final String ReturnsRefunds = "ReturnsRefunds";
}
