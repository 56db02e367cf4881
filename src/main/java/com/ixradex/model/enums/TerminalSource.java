/*
 * Three terminal sources, each carrying a fixed int 0, 1 or 2 through getValue(). Each value
 * currently equals the constant's ordinal.
 */
package com.ixradex.model.enums;

public enum TerminalSource {
    Android_DK(0), Android_Expert(1), Android_Store(2);

    private final int value;

    TerminalSource(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
