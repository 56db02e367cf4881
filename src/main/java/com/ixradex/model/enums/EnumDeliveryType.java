/*
 * Delivery type strings Express and Self, each matching its field name.
 */
package com.ixradex.model.enums;

public class EnumDeliveryType {
    public static final String Express = "Express";
    public static final String Self = "Self";
}
