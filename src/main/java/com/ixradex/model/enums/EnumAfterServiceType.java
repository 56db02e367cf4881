package com.ixradex.model.enums;

public class EnumAfterServiceType {
    public static final String ReturnsRefunds = "ReturnsRefunds";
    public static final String Refunds = "Refunds";
    public static final String Exchange = "Exchange";
    public static final String Maintenance = "Maintenance";

    /**
     * The kinds' numbers, as the after-sales form counts them.
     */
    public static final int RETURNS_REFUNDS = 1;
    public static final int REFUNDS = 2;
    public static final int EXCHANGE = 3;
    public static final int MAINTENANCE = 4;

    /**
     * The kind's number (RETURNS_REFUNDS ... MAINTENANCE), 0 for an unknown one.
     */
    public static int convertStr2Int(String type) {
        String[] all = {ReturnsRefunds, Refunds, Exchange, Maintenance};
        for (int i = 0; i < all.length; i++) {
            if (all[i].equals(type)) {
                return i + 1;
            }
        }
        return 0;
    }
}
