/*
 * Order status strings, each equal to its own field name. Refunded and Waiting_Buyer_ToPay have
 * the same text as in EnumOrderStatus, so a string alone does not tell which set it came from.
 */
package com.ixradex.model.enums;

public class EnumAcrOrderStatus {
    public static final String Buyer_Complete_Pay = "Buyer_Complete_Pay";
    public static final String Buyer_Refund_Apply = "Buyer_Refund_Apply";
    public static final String Closed = "Closed";
    public static final String Complete = "Complete";
    public static final String Refunded = "Refunded";
    public static final String Seller_Delivered = "Seller_Delivered";
    public static final String Seller_Refund_Confirm = "Seller_Refund_Confirm";
    public static final String Waiting_Buyer_ToPay = "Waiting_Buyer_ToPay";
}
