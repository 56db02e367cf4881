package net.base.components.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.ixradex.activity.BaseMainActivity;

/**
 * Dialogs that show a view.
 */
public class DialogUtil {

    /**
     * Shows the view in a dialog in the middle of the screen.
     */
    public static Dialog showAlertDialog(Context context, View view) {
        return new AlertDialog.Builder(context).setView(view).show();
    }

    /**
     * Asks the question; "确定" calls the listener, "取消" only closes.
     */
    public static Dialog showDialog(Context context, String message, DialogInterface.OnClickListener confirm) {
        return new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton("确定", confirm).setNegativeButton("取消", null).show();
    }

    /**
     * Shows the view over the whole screen.
     */
    public static Dialog showAllScreenDialog(View view) {
        Dialog dialog = new Dialog(BaseMainActivity.getActivity(), android.R.style.Theme_Light_NoTitleBar);
        dialog.setContentView(view);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
        return dialog;
    }
}
