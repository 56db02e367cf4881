/*
 * Shows an alert dialog titled with the coupon's name around a numeric text field, and hands a
 * positive count to the listener. Any other entry shows a short toast instead, and the listener is
 * not called.
 */
package com.ixradex.util.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import com.ixradex.cardragonking.R;
import com.ixradex.model.coupon.StoreCouponViewModel;
import com.ixradex.util.FormatHelper;

import net.base.components.utils.ToastUtil;

/**
 * Asks how many copies of a coupon to list.
 */
public class InputCouponPushDialog {

    /**
     * Told the count the user entered.
     */
    public interface onConfirmListener {
        void onConfirm(int count);
    }

    private Context context;

    public InputCouponPushDialog(Context context) {
        this.context = context;
    }

    public void show(StoreCouponViewModel coupon, final onConfirmListener listener) {
        final EditText input = new EditText(context);
        // The numeric keyboard does not stop the field being left empty, so the check below still
        // has to handle a missing number.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setHint("张数");
        new AlertDialog.Builder(context)
                .setTitle(coupon.getCouponDefine().getCouponName())
                .setView(input)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A null result and any count of zero or less both show the toast. For
                        // example, an entry read as 3 calls onConfirm(3), while 0 shows the toast.
                        Integer count = FormatHelper.parseInteger(input.getText().toString());
                        if (count == null || count <= 0) {
                            // The dialog still closes after the toast, so the user has to open it
                            // again to retry.
                            ToastUtil.showShort(context.getString(R.string.vfy_input_number));
                        } else {
                            listener.onConfirm(count);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
