/*
 * Carries what a client needs to start one payment: the amount and the payment mode as a string.
 * It also holds the several forms the payment can take: an HTML page, a URL, and a group of SDK
 * fields (nonce string, package, partner id, sign info, timestamp). The platform trade number and
 * the third party's trade number are kept alongside.
 */
package com.ixradex.model.pay;

public class PaymentViewModel {
    /**
     * The TradeType value of what is paid.
     */
    public Integer orderType;
    /**
     * Boxed Double, so getAmount returns null when no amount was filled in; callers that unbox it
     * must check first.
     */
    private Double amount;
    private String enumPaymentModeType;
    private String payHtml;
    private String payUrl;
    private String sdkNoncestr;
    private String sdkPackage;
    private String sdkPartnerId;
    private String sdkSignInfo;
    /**
     * Spelled skdTimestamp, and its getter carries the same spelling, getSkdTimestamp. Renaming
     * the field without the getter would split the two.
     */
    private String skdTimestamp;
    /**
     * Kept apart from tradeNo; the two trade numbers are separate fields with separate getters.
     */
    private String thirdPartTradNo;
    private String tradeNo;
    private String walletPassword;

    public Double getAmount() {
        return amount;
    }

    public String getEnumPaymentModeType() {
        return enumPaymentModeType;
    }

    public void setEnumPaymentModeType(String enumPaymentModeType) {
        this.enumPaymentModeType = enumPaymentModeType;
    }

    public String getPayHtml() {
        return payHtml;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public String getSdkNoncestr() {
        return sdkNoncestr;
    }

    public String getSdkPackage() {
        return sdkPackage;
    }

    public String getSdkPartnerId() {
        return sdkPartnerId;
    }

    public String getSdkSignInfo() {
        return sdkSignInfo;
    }

    public String getSkdTimestamp() {
        return skdTimestamp;
    }

    public String getThirdPartTradNo() {
        return thirdPartTradNo;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    /**
     * The pay password, for a payment from the wallet balance.
     */
    public void setWalletPassword(String walletPassword) {
        this.walletPassword = walletPassword;
    }
}
