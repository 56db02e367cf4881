/*
 * Order status strings, each equal to its field name. These are plain constants rather than an
 * enum, so any other string can still be passed where a status is expected.
 */
package com.ixradex.model.enums;

public class EnumOrderStatus {
    public static final String Canceled_Order = "Canceled_Order";
    public static final String PendingRefund = "PendingRefund";
    public static final String Refunded = "Refunded";
    public static final String Rejected_Order = "Rejected_Order";
    public static final String Seller_Complete_Order = "Seller_Complete_Order";
    public static final String Waiting_Buyer_ToPay = "Waiting_Buyer_ToPay";
}
