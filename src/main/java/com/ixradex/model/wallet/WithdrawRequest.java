package com.ixradex.model.wallet;

/**
 * Takes an amount out of the wallet to a bank card, with the pay password.
 */
public class WithdrawRequest {
    private Double amount;
    private DepositCardViewModel card;
    private String walletPassword;

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public void setCard(DepositCardViewModel card) {
        this.card = card;
    }

    public void setWalletPassword(String walletPassword) {
        this.walletPassword = walletPassword;
    }
}
