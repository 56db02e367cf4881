/*
 * Builds two password fields and a submit button tinted with BaseMainActivity's main colour. On
 * submit it checks the first entry's format, then whether the second matches, and only when both
 * pass does it send the password through accountSetPaymentPassword. On success it sets the current
 * user's have-payment-password flag, shows a toast and pops this screen.
 */
package com.ixradex.fragment.bank;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.ixradex.Const;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.cardragonking.R;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.net.ExiuNetWorkFactory;

import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.ToastUtil;

/**
 * Sets the wallet's pay password: six digits, entered twice, saved by the backend; then back to
 * the screen that asked for it.
 */
public class SetPayPwdFragment extends BaseFragment {

    /**
     * Exact length required of the first entry; both shorter and longer input are rejected.
     */
    private static final int PASSWORD_LENGTH = 6;

    private EditText password;
    private EditText passwordAgain;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_pay_pwd, container, false);
        password = (EditText) view.findViewById(R.id.pay_pwd);
        passwordAgain = (EditText) view.findViewById(R.id.pay_pwd_again);
        Button submit = (Button) view.findViewById(R.id.pay_pwd_submit);
        submit.setBackgroundColor(BaseMainActivity.getMainColor());
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        return view;
    }

    /**
     * Each check stops at its first failure, so the user sees one message per tap.
     */
    private void submit() {
        String first = password.getText().toString();
        String second = passwordAgain.getText().toString();
        // Length is tested first because TextUtils.isDigitsOnly returns true for an empty string.
        // For example, "12345" fails on length, and "12a456" fails on isDigitsOnly.
        if (first.length() != PASSWORD_LENGTH || !TextUtils.isDigitsOnly(first)) {
            ToastUtil.showShort("请输入6位数字支付密码");
        } else if (!first.equals(second)) {
            ToastUtil.showShort("两次输入的密码不一致");
        } else {
            ExiuNetWorkFactory.getInstance().accountSetPaymentPassword(first, new ExiuCallBack<Void>() {
                @Override
                public void onSuccess(Void result) {
                    // The local flag changes only inside onSuccess, after the backend accepted the
                    // password.
                    Const.getUSER().setHavePaymentPassword(true);
                    ToastUtil.showShort("支付密码设置成功");
                    popStack();
                }
            });
        }
    }
}
