/*
 * Builds the form from the wallet and an optional saved card. On confirm it checks input in order:
 * all three card fields filled, an amount FormatHelper can parse, and a pay password on the
 * account. Only when all pass does the password dialog appear, and its input goes with the card
 * and amount to withdraw. A successful withdraw returns to AccountBalanceFragment. A user without
 * a pay password is offered the set-password screen instead.
 */
package com.ixradex.fragment.bank;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixradex.Const;
import com.ixradex.LaunchUtilsSuper;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.cardragonking.R;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.fragment.pay.InputPayPwdDialog;
import com.ixradex.model.wallet.DepositCardViewModel;
import com.ixradex.model.wallet.UserWalletViewModel;
import com.ixradex.model.wallet.WithdrawRequest;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.util.FormatHelper;
import com.ixradex.util.dialog.SetPayPwdDialog;

import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.ToastUtil;

/**
 * Withdrawal form: the card (the one chosen under "model", or a new one typed in) and the
 * amount, out of the wallet ("WalletModel") with the pay password; then back to the balance.
 */
public class BankAccountKitingFragment extends BaseFragment {
    /**
     * The four inputs that confirm reads. They are set in onCreateView, so confirm only runs after
     * the view exists.
     */
    private EditText bankName;
    private EditText cardNo;
    private EditText accountName;
    private EditText amount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bank_account_kiting, container, false);
        // The caller must have put "WalletModel"; only its settle balance is shown.
        UserWalletViewModel wallet = (UserWalletViewModel) get("WalletModel");
        ((TextView) view.findViewById(R.id.kiting_settle)).setText("可提现余额：￥" + wallet.getSettleBalance());
        bankName = (EditText) view.findViewById(R.id.kiting_bank);
        cardNo = (EditText) view.findViewById(R.id.kiting_card);
        accountName = (EditText) view.findViewById(R.id.kiting_name);
        amount = (EditText) view.findViewById(R.id.kiting_amount);
        DepositCardViewModel card = (DepositCardViewModel) get("model");
        // A chosen card fills and locks the card fields, so confirm reads back the same values.
        // Without a card, the fields stay editable for a new one.
        if (card != null) {
            bankName.setText(card.getBankName());
            cardNo.setText(card.getCardNo());
            accountName.setText(card.getAccountName());
            bankName.setEnabled(false);
            cardNo.setEnabled(false);
            accountName.setEnabled(false);
        }
        View confirm = view.findViewById(R.id.kiting_confirm);
        confirm.setBackgroundColor(BaseMainActivity.getMainColor());
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        return view;
    }

    private void confirm() {
        // A new card object is built from the fields every time, whether they came from a saved
        // card or were typed.
        final DepositCardViewModel card = new DepositCardViewModel();
        card.setBankName(bankName.getText().toString().trim());
        card.setCardNo(cardNo.getText().toString().trim());
        card.setAccountName(accountName.getText().toString().trim());
        String value = amount.getText().toString().trim();
        if (TextUtils.isEmpty(card.getBankName()) || TextUtils.isEmpty(card.getCardNo()) || TextUtils.isEmpty(card.getAccountName())) {
            ToastUtil.showShort("请填写银行卡信息");
        } else if (FormatHelper.parseDouble(value) == null) {
            ToastUtil.showShort("请输入正确的提现金额");
        } else if (Boolean.TRUE.equals(Const.getUSER().isHavePaymentPassword())) {
            // Parsed again with Double.parseDouble once FormatHelper has accepted the text.
            final Double sum = Double.parseDouble(value);
            new InputPayPwdDialog(activity).show("提现金额", sum, new InputPayPwdDialog.OnInputFinishListenerIml() {
                @Override
                public void onInputFinish(String psw) {
                    withdraw(card, sum, psw);
                }
            });
        } else {
            // Without a pay password nothing is sent; the dialog only offers to open the
            // set-password screen.
            new SetPayPwdDialog(activity).show(getString(R.string.desc_set_pay_pwd), new SetPayPwdDialog.SetPayPwdListener() {
                @Override
                public void confirm() {
                    LaunchUtilsSuper.getLoader().launchSetPayPwdFragment(BankAccountKitingFragment.this);
                }
            });
        }
    }

    private void withdraw(DepositCardViewModel card, Double sum, String password) {
        WithdrawRequest request = new WithdrawRequest();
        request.setCard(card);
        request.setAmount(sum);
        request.setWalletPassword(password);
        ExiuNetWorkFactory.getInstance().walletWithdraw(request, new ExiuCallBack<Void>() {
            @Override
            public void onSuccess(Void result) {
                ToastUtil.showShort("提现申请已提交");
                // Pops back to the balance screen by its class name, not just off this screen.
                popStack(AccountBalanceFragment.class.getName());
            }
        });
    }
}
