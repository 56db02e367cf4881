/*
 * Asks for every permission the manifest requests that is not yet granted. Whatever the answer, it
 * calls the listener stored by show() once and finishes. Below Android 6 no check is made and it
 * completes at once. The listener waits in a static field between show() and onCreate, so a second
 * show() before completion replaces the first listener.
 */
package com.ixradex.activity.permissions;

import android.support.v4.app.FragmentActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions of the manifest that are not granted yet, then tells the listener and
 * closes.
 */
public class CarDragonKingLaunchPermissionsActivity extends FragmentActivity {

    private static final int REQUEST_CODE = 1;

    /**
     * Static because the activity is started by intent and cannot be handed an object; complete()
     * clears it after use.
     */
    private static PermissionListener listener;

    public static void show(Context context, PermissionListener permissionListener) {
        listener = permissionListener;
        context.startActivity(new Intent(context, CarDragonKingLaunchPermissionsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation, so a recreated activity does not ask a second time.
        if (savedInstanceState == null) {
            List<String> missing = new ArrayList<String>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    for (String permission : getPackageManager().getPackageInfo(getPackageName(),
                            PackageManager.GET_PERMISSIONS).requestedPermissions) {
                        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                            missing.add(permission);
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            if (missing.isEmpty()) {
                complete();
            } else {
                requestPermissions(missing.toArray(new String[missing.size()]), REQUEST_CODE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The results are not read, so granted and denied permissions end the same way.
        complete();
    }

    private void complete() {
        if (listener != null) {
            listener.onComplete();
            // Cleared so the listener is told at most once and is not held after this activity
            // ends.
            listener = null;
        }
        finish();
    }
}
