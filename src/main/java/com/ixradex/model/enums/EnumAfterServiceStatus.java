package com.ixradex.model.enums;

/**
 * The steps of an after-sales request: applied, accepted by the seller, goods sent back by the
 * buyer, refused by the seller (with a reason), complaint to the customer service, complete.
 */
public class EnumAfterServiceStatus {
    public static final String Apply = "Apply";
    public static final String Accept = "Accept";
    public static final String BuyerDelivered = "BuyerDelivered";
    public static final String Refuse = "Refuse";
    public static final String Complain = "Complain";
    public static final String Complete = "Complete";

    public static final int APPLY = 1;
    public static final int ACCEPT = 2;
    public static final int BUYER_DELIVERED = 3;
    public static final int REFUSE = 4;
    public static final int COMPLAIN = 5;
    public static final int COMPLETE = 6;

    /**
     * The step's number (APPLY ... COMPLETE), 0 for an unknown one.
     */
    public static int convertStr2Int(String status) {
        String[] all = {Apply, Accept, BuyerDelivered, Refuse, Complain, Complete};
        for (int i = 0; i < all.length; i++) {
            if (all[i].equals(status)) {
                return i + 1;
            }
        }
        return 0;
    }
}
