/*
 * Acts as the launch screen. When the app is not in data mode and the stored guide version is
 * below Const.getGuideVersion(), it shows the guide layout. Otherwise it forwards to
 * MerMainActivity and finishes. On both paths it then checks a fixed set of location, contacts and
 * storage permissions, and opens the launch permissions screen if any is missing.
 */
package com.ixradex.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.ixradex.Const;
import com.ixradex.ExiuApplication;
import com.ixradex.activity.permissions.CarDragonKingLaunchPermissionsActivity;
import com.ixradex.activity.permissions.PermissionListener;
import com.ixradex.cardragonking.R;
import com.ixradex.util.SPHelper;
import com.socks.library.KLog;

/**
 * App欢迎页，
 * 欢迎页根据版本，区分启动页，
 */
public class WelcomeActivity extends FragmentActivity {
    private static final String TAG = "WelcomeActivity";

    public static Intent getActIntent() {
        Intent intent = new Intent();
        intent.setClass(ExiuApplication.getContext(), MerMainActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Example: a stored Guide value of 0 and a guide version of 1 show the guide. Once the
        // stored value reaches the current version, the guide is skipped. A missing key reads as
        // 0.
        if (!Const.isData() && SPHelper.getInstance().getInt("Guide", 0) < Const.getGuideVersion()) {
            KLog.e(TAG, "/// onCreate  start guide ");
            setContentView(R.layout.fragment_mer_guide);
        } else {
            KLog.e(TAG, "/// onCreate  start activity ");
            Intent intent = getActIntent();
            startActivity(intent);
            finish();
        }

        String[] needPermissions = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        // The listener passed here does nothing on completion, so this screen does not react to
        // the permission result.
        if (!checkPermissionList(needPermissions)) {
            CarDragonKingLaunchPermissionsActivity.show(this, new PermissionListener() {
                @Override
                public void onComplete() {
                }
            });
        }

    }

    /**
     * Returns false at the first permission not granted. Below Android M there are no runtime
     * permissions, so the result is always true there.
     */
    private boolean checkPermissionList(String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (checkSelfPermission(permission)!= PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        KLog.e(TAG, "/// onDestroy");
        super.onDestroy();
    }
}
