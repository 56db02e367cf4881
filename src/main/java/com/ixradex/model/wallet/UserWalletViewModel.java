/*
 * walletGetUserWallet's reply data. The nested cards array is mapped element by element into
 * DepositCardViewModel through the List field's generic type.
 */
package com.ixradex.model.wallet;

import java.util.List;

public class UserWalletViewModel {
    private Double balance;
    private List<DepositCardViewModel> cards;
    private Double settleBalance;

    public Double getBalance() {
        return balance;
    }

    public List<DepositCardViewModel> getCards() {
        return cards;
    }

    public Double getSettleBalance() {
        return settleBalance;
    }
}
