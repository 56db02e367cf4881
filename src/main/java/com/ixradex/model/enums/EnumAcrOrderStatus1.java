package com.ixradex.model.enums;

public class EnumAcrOrderStatus1 {
    public static final String Complete = "Complete";
}
