package com.ixradex.activity;

import android.os.Bundle;

/**
 * The auto-parts store's main screen, for a signed-in auto-parts account. Its tab host,
 * AcrMainFragment, is not in the build yet (see README).
 */
public class AcrMainActivity extends BaseMainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkSignedIn();
    }
}
