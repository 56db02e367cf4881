package com.ixradex.util.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Tells the user that the pay password is not set yet: the message with "去设置" and "取消"; only
 * "去设置" goes on.
 */
public class SetPayPwdDialog {

    /**
     * Told when the user chooses to set the password.
     */
    public interface SetPayPwdListener {
        void confirm();
    }

    private Context context;

    public SetPayPwdDialog(Context context) {
        this.context = context;
    }

    public void show(String message, final SetPayPwdListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.confirm();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
