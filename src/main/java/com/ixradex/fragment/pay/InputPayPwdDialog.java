package com.ixradex.fragment.pay;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixradex.cardragonking.R;

/**
 * Asks for the six-digit pay password of a payment: the title, the amount and the password; the
 * sixth digit closes the dialog and hands the password on.
 */
public class InputPayPwdDialog {

    private static final int PASSWORD_LENGTH = 6;

    /**
     * Told the password once its six digits are in.
     */
    public static abstract class OnInputFinishListenerIml {
        public abstract void onInputFinish(String psw);
    }

    private Context context;

    public InputPayPwdDialog(Context context) {
        this.context = context;
    }

    public void show(String title, Double amount, final OnInputFinishListenerIml listener) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, R.layout.dialog_input_pay_pwd, null);
        ((TextView) view.findViewById(R.id.pay_pwd_title)).setText(title);
        ((TextView) view.findViewById(R.id.pay_pwd_amount)).setText("￥" + amount);
        ((EditText) view.findViewById(R.id.pay_pwd_input)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == PASSWORD_LENGTH) {
                    dialog.dismiss();
                    listener.onInputFinish(s.toString());
                }
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }
}
