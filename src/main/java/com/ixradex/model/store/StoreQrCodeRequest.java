/*
 * Asks for a store QR code, with the store and store-user ids as public strings.
 */
package com.ixradex.model.store;

public class StoreQrCodeRequest {
    public String StoreId;

    public String StoreUserId;
}
