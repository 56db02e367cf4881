/*
 * A status reply holding one public primitive flag, which is false until set.
 */
package com.ixradex.model.store;

public class StoreQrCodeStatus {
    public boolean success;
}
