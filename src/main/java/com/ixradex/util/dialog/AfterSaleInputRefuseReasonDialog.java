/*
 * Shows an alert dialog with one text field from an inflated layout and reports through a
 * two-method listener. The positive button trims the text and calls either onInputEmpty or
 * confirm, never both, while the negative button just closes the dialog. Each show builds a new
 * view and dialog.
 */
package com.ixradex.util.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.ixradex.R;

/**
 * Asks the auto-parts store why it refuses an after-sales request; "确定" hands on the reason, or
 * tells that none was given.
 */
public class AfterSaleInputRefuseReasonDialog {

    public interface InputRefuseReasonDialogListener {
        void onInputEmpty();

        void confirm(String result);
    }

    private Context context;

    public AfterSaleInputRefuseReasonDialog(Context context) {
        this.context = context;
    }

    public void show(final InputRefuseReasonDialogListener listener) {
        View view = View.inflate(context, R.layout.dialog_aftersale_refuse, null);
        final EditText input = (EditText) view.findViewById(R.id.refuse_reason_input);
        new AlertDialog.Builder(context)
                .setTitle("拒绝原因")
                .setView(view)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A reason of only spaces trims to empty and goes to onInputEmpty. The
                        // dialog closes either way, so the listener must warn or reopen it.
                        String reason = input.getText().toString().trim();
                        if (reason.isEmpty()) {
                            listener.onInputEmpty();
                        } else {
                            listener.confirm(reason);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
