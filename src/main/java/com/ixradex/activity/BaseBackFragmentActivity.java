package com.ixradex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * An activity of its own for one screen opened from outside the main screens (a web page from an
 * ad, for one); back leaves it. The screen's class comes in the intent.
 */
public class BaseBackFragmentActivity extends BaseMainActivity {

    private static final String EXTRA_FRAGMENT = "fragment";

    protected static Intent intentFor(Context context, Class<? extends BaseBackFragmentActivity> activity,
                                      Class<? extends Fragment> fragment) {
        Intent intent = new Intent(context, activity);
        intent.putExtra(EXTRA_FRAGMENT, fragment.getName());
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            try {
                showRoot((Class<? extends Fragment>) Class.forName(getIntent().getStringExtra(EXTRA_FRAGMENT)));
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }
}
