/*
 * Fixed set of three named values, each printing as its own name through toString(). The private
 * constructor keeps other code from making more.
 */
package com.ixradex.model.coupon;

public class ListOn {
    public static final ListOn Center = new ListOn("Center");
    public static final ListOn Insurance = new ListOn("Insurance");
    public static final ListOn Store = new ListOn("Store");

    private final String value;

    private ListOn(String value) {
        this.value = value;
    }

    @Override

    public String toString() {
        return value;
    }
}
