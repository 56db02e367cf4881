package com.ixradex.model.wallet;

public class DepositCardViewModel {

}
