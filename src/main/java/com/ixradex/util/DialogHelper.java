package com.ixradex.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

/**
 * The app's small shared dialogs.
 */
public class DialogHelper {

    /**
     * Tells that the user is located in another city than its area, and on "切换" makes the
     * located city the user's and shows it in the city view.
     */
    public static void citySwitchoverDialog(String areaName, final String locatedCity, final TextView cityView) {
        new AlertDialog.Builder(cityView.getContext())
                .setMessage("定位到您在" + CityHelper.getCity(locatedCity) + "，当前城市是" + CityHelper.getCity(areaName) + "，是否切换？")
                .setNegativeButton("取消", null)
                .setPositiveButton("切换", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (CityHelper.saveUserCity(locatedCity)) {
                            cityView.setText(CityHelper.getCity());
                        }
                    }
                }).show();
    }
}
