/*
 * A fixed set of exactly two instances, All and Basic. The private constructor stops others, so ==
 * compares them and toString gives the string.
 */
package com.ixradex.model.account;

public class GetUserRequestType {
    public static final GetUserRequestType All = new GetUserRequestType("All");
    public static final GetUserRequestType Basic = new GetUserRequestType("Basic");

    private final String value;

    private GetUserRequestType(String value) {
        this.value = value;
    }

    @Override

    public String toString() {
        return value;
    }
}
