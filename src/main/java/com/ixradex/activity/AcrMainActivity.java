package com.ixradex.activity;

import android.os.Bundle;

import com.ixradex.fragment.acr.AcrMainFragment;

/**
 * The auto-parts store's main screen, for a signed-in auto-parts account.
 */
public class AcrMainActivity extends BaseMainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (checkSignedIn() && savedInstanceState == null) {
            showRoot(AcrMainFragment.class);
        }
    }
}
