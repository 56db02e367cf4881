package com.ixradex.util.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.ixradex.R;
import com.ixradex.util.FormatHelper;

/**
 * Asks how much of an order to refund: the question with the amount, filled with the most the
 * order allows; "确定" hands on the amount typed, null when it is no number.
 */
public class OrderInputRefundDialog {

    public interface InputRefundListener {
        void confirm(Double amount);
    }

    private Context context;

    public OrderInputRefundDialog(Context context) {
        this.context = context;
    }

    public void show(String message, Double amount, final InputRefundListener listener) {
        View view = View.inflate(context, R.layout.dialog_input_refund, null);
        final EditText input = (EditText) view.findViewById(R.id.refund_amount_input);
        input.setText(String.valueOf(amount));
        new AlertDialog.Builder(context)
                .setTitle(message)
                .setView(view)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.confirm(FormatHelper.parseDouble(input.getText().toString()));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
