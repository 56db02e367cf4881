/*
 * Lets the user top up their wallet: they type an amount, pick one of three payment modes, and
 * confirm. Confirm checks the input, then calls walletRecharge and gets back a payment model. It
 * sets the chosen mode on that model and sends it to paymentApiSubmitPayment. Last, it registers a
 * pay-finish listener and the payment model on OwnerPaymentFragment, then hands off to the
 * matching Alipay, bank or WeChat flow. The field type is shared by the checkbox listener, changUI
 * and both network callbacks. The terminal source is switched to Android_DK for the recharge
 * requests, and put back to Android_Store after a successful submit or on back.
 */
package com.ixradex.fragment.bank;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixradex.Const;
import com.ixradex.ExiuApplication;
import com.ixradex.R;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.fragment.pay.AliPay;
import com.ixradex.fragment.pay.BankPayActivity;
import com.ixradex.fragment.pay.OwnerPaymentFragment;
import com.ixradex.fragment.pay.WeChat;
import com.ixradex.model.enums.EnumPaymentModeType;
import com.ixradex.model.enums.TerminalSource;
import com.ixradex.model.pay.PaymentViewModel;
import com.ixradex.model.wallet.RechargeRequest;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.net.netutils.ClientCommonInfo;
import com.ixradex.sdk.BaseHeaderDialog;
import com.ixradex.util.CommonUtil;
import com.ixradex.util.FormatHelper;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Timer;
import java.util.TimerTask;

import net.base.components.sdk.view.TitleHeader;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.ToastUtil;

public class AccountBalanceDepositFragment extends BaseFragment {
    private EditText amount;
    /**
     * Codes stored in type for the three payment modes; 0 means none chosen yet. They are final
     * fields set to constants, so the switch statements can use them as case labels.
     */
    private final int alipay = 1;
    private final int bank = 2;
    private final int wechat = 3;
    /**
     * Read again when each network callback fires, not copied at confirm time, so the payment path
     * follows whatever type holds at that moment.
     */
    private int type = 0;
    private CheckBox bankPay;
    private CheckBox aliPay;
    private CheckBox weChatPay;

    @Override
    public void clickBack() {
        // Restores Android_Store as the terminal source, undoing the Android_DK set before
        // recharge. This covers the case where the user leaves before the submit callback resets
        // it.
        CommonUtil.KeyBoard(getView(), false);
        ClientCommonInfo.getInstance().setTerminalSource(TerminalSource.Android_Store.getValue());
        super.clickBack();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout view = (LinearLayout) View.inflate(BaseMainActivity.getActivity(), R.layout.fragment_account_balance_deposit_layout, null);
        amount = (EditText) view.findViewById(com.ixradex.cardragonking.R.id.amount);
        // Focuses the amount field so the keyboard that initImm opens after a delay types into it.
        amount.requestFocus();
        amount.requestFocusFromTouch();
        bankPay = (CheckBox) view.findViewById(com.ixradex.cardragonking.R.id.bank);
        // One listener is shared by all three checkboxes. It records which one was tapped, then
        // changUI redraws all three, so they act as a single-choice group.
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == com.ixradex.cardragonking.R.id.bank) {
                    type = bank;
                } else if (v.getId() == com.ixradex.cardragonking.R.id.alipay) {
                    type = alipay;
                } else if (v.getId() == com.ixradex.cardragonking.R.id.wechat) {
                    type = wechat;
                }
                changUI();
            }
        };
        bankPay.setOnClickListener(listener);
        aliPay = (CheckBox) view.findViewById(com.ixradex.cardragonking.R.id.alipay);
        aliPay.setOnClickListener(listener);
        weChatPay = (CheckBox) view.findViewById(com.ixradex.cardragonking.R.id.wechat);
        weChatPay.setOnClickListener(listener);
        view.findViewById(com.ixradex.cardragonking.R.id.confirm).setBackgroundColor(BaseMainActivity.getMainColor());
        view.findViewById(com.ixradex.cardragonking.R.id.confirm).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in a fixed order: empty amount, then no payment mode, then WeChat
                // installed, then parse. For example, "   " trims to empty and gets the amount
                // toast even if no mode is chosen.
                String trim = amount.getText().toString().trim();
                if (TextUtils.isEmpty(trim)) {
                    ToastUtil.showShort("请输入正确的充值金额");
                } else if (type == 0) {
                    ToastUtil.showShort("请选择支付方式");
                } else {
                    // WeChat availability is checked before any network call, so no recharge order
                    // is created when the WeChat app is missing.
                    if (type == wechat) {
                        IWXAPI iwxapi = WXAPIFactory.createWXAPI(BaseMainActivity.getActivity(), null);
                        boolean wxAppInstalled = iwxapi.isWXAppInstalled();
                        if (!wxAppInstalled) {
                            ToastUtil.showShort(getActivity().getString(com.ixradex.cardragonking.R.string.isWeiXinInstalled));
                            return;
                        }
                    }

                    Double depositAmount = FormatHelper.parseDouble(trim);
                    // When parseDouble yields null, the same toast as for empty input is shown and
                    // no request is sent.
                    if (depositAmount == null) {
                        ToastUtil.showShort("请输入正确的充值金额");
                        return;
                    }
                    RechargeRequest request = new RechargeRequest();
                    request.setAmount(depositAmount);
                    request.setUserId(Const.getUSER().getUserId());
                    // Set before walletRecharge so both the recharge and the submit requests go
                    // out with the Android_DK source.
                    ClientCommonInfo.getInstance().setTerminalSource(TerminalSource.Android_DK.getValue());
                    ExiuNetWorkFactory.getInstance().walletRecharge(request, new ExiuCallBack<PaymentViewModel>() {
                        @Override
                        public void onSuccess(PaymentViewModel result) {
                            // A null result ends the flow silently: no toast, and the terminal
                            // source stays Android_DK until clickBack.
                            if (result != null) {

                                // Tags the model with the payment channel matching type before it
                                // is submitted. The same type decides below which client payment
                                // flow starts.
                                switch (type) {
                                    case alipay:
                                        result.setEnumPaymentModeType(EnumPaymentModeType.AlipaySDK);
                                        break;
                                    case bank:
                                        result.setEnumPaymentModeType(EnumPaymentModeType.Bank);
                                        break;
                                    case wechat:
                                        result.setEnumPaymentModeType(EnumPaymentModeType.WeiXinApp);
                                        break;
                                    default:
                                        break;
                                }

                                ExiuNetWorkFactory.getInstance().paymentApiSubmitPayment(result, new ExiuCallBack<PaymentViewModel>() {
                                    @Override
                                    public void onSuccess(PaymentViewModel result) {
                                        ClientCommonInfo.getInstance().setTerminalSource(TerminalSource.Android_Store.getValue());
                                        // Registered statically before the payment flow starts, so
                                        // whichever flow runs can report back. The result is
                                        // posted through the application handler, so the dialog or
                                        // stack pop runs there rather than on the reporting
                                        // thread.
                                        OwnerPaymentFragment.setOnPayFinishListener(new OwnerPaymentFragment.OnPayFinishListener() {
                                                                                        @Override
                                                                                        public void onPayFinished(Boolean successful) {
                                                                                            ExiuApplication.getHandler().post(new Runnable() {
                                                                                                @Override
                                                                                                public void run() {
                                                                                                    if (successful) {
                                                                                                        showDetailDialog();
                                                                                                    } else {
                                                                                                        popStack();
                                                                                                    }
                                                                                                }
                                                                                            });
                                                                                        }
                                                                                    });
                                        // Stored statically; showDetailDialog later reads the paid
                                        // amount from this model.
                                        OwnerPaymentFragment.setPaymentViewModel(result);
                                        switch (type) {
                                            case alipay:
                                                AliPay.pay(result, activity);
                                                break;
                                            case bank:
                                                // The bank path opens BankPayActivity and passes it
                                                // the HTML returned by the server under the key
                                                // "BankPayInfo".
                                                Intent intent = new Intent(ExiuApplication.getContext(), BankPayActivity.class);
                                                intent.putExtra("BankPayInfo", result.getPayHtml());
                                                startActivity(intent);
                                                break;
                                            case wechat:
                                                WeChat.pay(result, activity);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
        initImm();
        return view;
    }

    /**
     * Runs after a successful payment. The dialog shows the amount from the model stored on
     * OwnerPaymentFragment. Finish both dismisses the dialog and pops this fragment.
     */
    private void showDetailDialog() {
        final BaseHeaderDialog dialog = new BaseHeaderDialog(BaseMainActivity.getActivity(), com.ixradex.cardragonking.R.style.Transparent);
        LinearLayout view = (LinearLayout) View.inflate(BaseMainActivity.getActivity(), R.layout.dialog_account_balance_withdraw, null);
        ((TitleHeader) view.findViewById(net.base.R.id.header)).setTitle("充值详情");
        ((TextView) view.findViewById(R.id.balance)).setText("￥" + OwnerPaymentFragment.getPaymentViewModel().getAmount());
        Button finish = (Button) view.findViewById(R.id.finish);
        finish.setBackgroundResource(BaseMainActivity.getCommonCornerBtBgr());
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                popStack();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Clears all three boxes and then checks the one matching type. A CheckBox toggles itself
     * before the listener runs, so without this, tapping the selected box again would leave it
     * unchecked while type still points to it.
     */
    private void changUI() {
        bankPay.setChecked(false);
        aliPay.setChecked(false);
        weChatPay.setChecked(false);
        switch (type) {
            case alipay:
                aliPay.setChecked(true);
                break;
            case bank:
                bankPay.setChecked(true);
                break;
            case wechat:
                weChatPay.setChecked(true);
                break;
        }
    }

    private void initImm() {
        // A new Timer runs the task once, 300 ms later, on the Timer's own thread, and asks
        // CommonUtil to show the keyboard.
        new Timer().schedule(new TimerTask() {

            @Override
            public void run() {
                CommonUtil.showImm(BaseMainActivity.getActivity());
            }
        }, 300);
    }

}
