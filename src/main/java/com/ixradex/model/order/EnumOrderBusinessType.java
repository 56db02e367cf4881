/*
 * Enum with one constant, OrderCancel, which carries the int 0 through getValue().
 */
package com.ixradex.model.order;

public enum EnumOrderBusinessType {
    OrderCancel(0);

    private final int value;

    EnumOrderBusinessType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
