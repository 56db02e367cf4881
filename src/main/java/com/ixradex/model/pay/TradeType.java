/*
 * Enumerates what a trade pays for, each constant tied to a fixed int code from 0 to 3 that
 * getValue and forValue convert between.
 */
package com.ixradex.model.pay;

public enum TradeType {
    AcrOrder(0), Insurance(1), ServiceOrder(2), Recharge(3);

    private final int value;

    TradeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static TradeType forValue(int value) {
        for (TradeType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        // An unknown code, for example 7, matches no constant and yields null rather than an
        // exception.
        return null;
    }
}
