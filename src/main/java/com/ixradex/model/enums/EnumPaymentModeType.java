/*
 * Payment mode strings, each equal to its field name, comparable by equals with OrderViewModel's
 * String paymentMode.
 */
package com.ixradex.model.enums;

public class EnumPaymentModeType {
    public static final String AlipaySDK = "AlipaySDK";
    public static final String Balance = "Balance";
    public static final String Bank = "Bank";
    public static final String WeiXinApp = "WeiXinApp";
}
