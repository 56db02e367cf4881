package com.ixradex.util.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Asks the user to confirm an action: the question with "确定" and "取消", only "确定" going on;
 * or with two buttons of the caller's texts.
 */
public class RepickDialog {

    /**
     * Told when the user confirms.
     */
    public interface RepickDialogListener {
        void confirm();
    }

    /**
     * Told which of the two buttons was tapped.
     */
    public interface RepickClickButtonListener {
        void clickLeftButton();

        void clickRightButton();
    }

    private Context context;

    public RepickDialog(Context context) {
        this.context = context;
    }

    public void show(String message, final RepickDialogListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.confirm();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * The question with the two buttons' texts, left and right.
     */
    public void show(String message, String left, String right, final RepickClickButtonListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton(left, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.clickLeftButton();
                    }
                })
                .setPositiveButton(right, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.clickRightButton();
                    }
                })
                .show();
    }
}
