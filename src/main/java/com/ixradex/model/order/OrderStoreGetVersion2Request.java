/*
 * Public OrderID and OrderType fields, written and read directly.
 */
package com.ixradex.model.order;

public class OrderStoreGetVersion2Request {
    public Integer OrderID;

    public String OrderType;
}
