/*
 * A status query carrying one public gift code string, a field StoreQrCodeResponse also has.
 */
package com.ixradex.model.store;

public class StoreQrCodeStatusRequest {
    public String giftCode;
}
