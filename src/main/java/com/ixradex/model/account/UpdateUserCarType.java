/*
 * One update kind, CarOwnerUserCarCenterUpdate, whose getValue gives 0 for Integer type fields.
 */
package com.ixradex.model.account;

public enum UpdateUserCarType {
    CarOwnerUserCarCenterUpdate(0);

    private final int value;

    UpdateUserCarType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
