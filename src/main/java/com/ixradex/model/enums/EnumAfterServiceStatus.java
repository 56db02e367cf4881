package com.ixradex.model.enums;

public class EnumAfterServiceStatus {
    public static final String Apply = "Apply";
}
