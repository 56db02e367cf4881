/*
 * Shows MerMainFragment to a signed-in user, sends anyone else to sign-in, and after a restore
 * relies on the saved fragment.
 */
package com.ixradex.activity;

import android.os.Bundle;

import com.ixradex.fragment.mer.MerMainFragment;

/**
 * The merchant's main screen, for a signed-in merchant.
 */
public class MerMainActivity extends BaseMainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (checkSignedIn() && savedInstanceState == null) {
            showRoot(MerMainFragment.class);
        }
    }
}
