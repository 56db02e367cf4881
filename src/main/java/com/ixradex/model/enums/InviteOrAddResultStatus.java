/*
 * Enum with one constant, Success, which carries the int 0 through getValue().
 */
package com.ixradex.model.enums;

public enum InviteOrAddResultStatus {
    Success(0);

    private final int value;

    InviteOrAddResultStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
