/*
 * Its fields travel both ways. UserWalletViewModel reads a list of these from replies, and
 * WithdrawRequest nests one when it is serialized, so renaming a field changes both the key read
 * and the key sent.
 */
package com.ixradex.model.wallet;

/**
 * A bank card that the wallet withdraws to.
 */
public class DepositCardViewModel {
    private String bankName;
    private String cardNo;
    private String accountName;

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }
}
