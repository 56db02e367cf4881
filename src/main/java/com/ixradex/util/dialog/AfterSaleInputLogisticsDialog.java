/*
 * Builds an alert dialog around an inflated layout with two text fields and reports through a
 * three-method listener. The positive button reads and trims both fields, then calls exactly one
 * listener method; the negative button only closes the dialog. Nothing is kept between calls, so
 * each show builds a new view and dialog.
 */
package com.ixradex.util.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.ixradex.R;

/**
 * Asks the buyer how it sent the goods of an after-sales request back: the logistics company and
 * the tracking number; "确定" hands both on, or tells which one is missing.
 */
public class AfterSaleInputLogisticsDialog {

    /**
     * One of these is called per tap on "确定", and the dialog closes in every case, so an
     * empty-field callback has to warn the user or open the dialog again.
     */
    public interface InputLogisticsListener {
        void onInfoEmpty();

        void onNoEmpty();

        void confirm(String info, String no);
    }

    private Context context;

    public AfterSaleInputLogisticsDialog(Context context) {
        this.context = context;
    }

    public void show(final InputLogisticsListener listener) {
        View view = View.inflate(context, R.layout.dialog_aftersale_logistics, null);
        final EditText company = (EditText) view.findViewById(R.id.logistics_company_input);
        final EditText number = (EditText) view.findViewById(R.id.logistics_no_input);
        new AlertDialog.Builder(context)
                .setTitle("退货物流")
                .setView(view)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimming makes a field of only spaces count as empty. The company is
                        // checked first, so with both fields empty only onInfoEmpty is called.
                        String info = company.getText().toString().trim();
                        String no = number.getText().toString().trim();
                        if (info.isEmpty()) {
                            listener.onInfoEmpty();
                        } else if (no.isEmpty()) {
                            listener.onNoEmpty();
                        } else {
                            listener.confirm(info, no);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
