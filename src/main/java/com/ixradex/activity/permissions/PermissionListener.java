package com.ixradex.activity.permissions;

/**
 * Told when the permission request is over, whatever the user chose.
 */
public interface PermissionListener {
    void onComplete();
}
