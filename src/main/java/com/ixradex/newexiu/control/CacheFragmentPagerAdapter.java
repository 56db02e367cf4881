package com.ixradex.newexiu.control;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * A pager adapter of fragments (the base of AcrMainFragment's pager adapter).
 */
public abstract class CacheFragmentPagerAdapter extends FragmentPagerAdapter {

    public CacheFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
