/*
 * Asks for ads of one type, given as a string.
 */
package com.ixradex.model.ad;

public class QueryAdRequest {
    private String adType;

    public void setAdType(String adType) {
        this.adType = adType;
    }
}
