package com.ixradex.util.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks which listed copies of a coupon to take back: those in the coupon centre, those in the
 * store, or both (a line for each place that still has copies, all ticked at first).
 */
public class CouponUndoDialog {

    /**
     * Told the places the user chose.
     */
    public interface CouponUndoListener {
        void undo(boolean isCenter, boolean isStore);
    }

    private Context context;

    public CouponUndoDialog(Context context) {
        this.context = context;
    }

    /**
     * centerMsg and storeMsg describe the copies left in each place; null for a place that has
     * none.
     */
    public void show(final String centerMsg, String storeMsg, final CouponUndoListener listener) {
        final List<String> places = new ArrayList<String>();
        if (centerMsg != null) {
            places.add(centerMsg);
        }
        if (storeMsg != null) {
            places.add(storeMsg);
        }
        final boolean[] ticked = new boolean[places.size()];
        Arrays.fill(ticked, true);
        new AlertDialog.Builder(context)
                .setTitle("撤销券卡")
                .setMultiChoiceItems(places.toArray(new String[places.size()]), ticked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        ticked[which] = isChecked;
                    }
                })
                .setPositiveButton("撤销", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        boolean center = false;
                        boolean store = false;
                        for (int i = 0; i < ticked.length; i++) {
                            if (ticked[i] && places.get(i) == centerMsg) {
                                center = true;
                            } else if (ticked[i]) {
                                store = true;
                            }
                        }
                        listener.undo(center, store);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
