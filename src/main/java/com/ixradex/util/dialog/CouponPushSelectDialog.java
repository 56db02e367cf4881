package com.ixradex.util.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Confirms listing a coupon in one place (the question), with a tick for listing it in the other
 * place as well.
 */
public class CouponPushSelectDialog {

    /**
     * Told, on confirming, whether the other place was ticked too.
     */
    public interface PushSelectListener {
        void confirm(boolean isBothSelected);
    }

    private Context context;

    public CouponPushSelectDialog(Context context) {
        this.context = context;
    }

    public void show(String question, String both, final PushSelectListener listener) {
        final boolean[] checked = {false};
        new AlertDialog.Builder(context)
                .setTitle(question)
                .setMultiChoiceItems(new String[]{both}, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.confirm(checked[0]);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
