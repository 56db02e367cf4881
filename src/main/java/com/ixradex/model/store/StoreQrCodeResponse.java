/*
 * Returns content text and a gift code as public string fields.
 */
package com.ixradex.model.store;

public class StoreQrCodeResponse {
    public String content;

    public String giftCode;
}
