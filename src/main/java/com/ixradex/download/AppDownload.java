package com.ixradex.download;

import android.app.Activity;
import android.widget.Toast;

import com.ixradex.model.systems.SoftUpgradeViewModel;

/**
 * Downloads and installs a new version of the app. Stand-in: no download channel for the app is
 * reachable here, so it only tells the user which version it would install.
 */
public class AppDownload {

    private static final AppDownload instance = new AppDownload();

    public static AppDownload getInstance() {
        return instance;
    }

    public void doDownloadApp(Activity activity, SoftUpgradeViewModel model) {
        Toast.makeText(activity, "将下载安装新版本 " + model.getVersionName() + "（此处无下载通道，未下载）", Toast.LENGTH_LONG).show();
    }
}
