/*
 * Serves a fixed array of fragments as pager pages, with a matching array of tab titles at the
 * same positions. getCount follows the fragment array, so the title array must be at least as long
 * as it.
 */
package com.ixradex.sdk.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixradex.fragment.BaseFragment;

/**
 * The pages of a pager, with their tab titles in the same order.
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    private final BaseFragment[] fragments;
    private final String[] titles;

    public MyFragmentPagerAdapter(FragmentManager manager, BaseFragment[] fragments, String[] titles) {
        super(manager);
        this.fragments = fragments;
        this.titles = titles;
    }

    /**
     * The pages with the titles they give themselves (getPageTitle).
     */
    public MyFragmentPagerAdapter(FragmentManager manager, BaseFragment[] fragments) {
        // The title array starts out empty and is filled just below, each slot taking the title of
        // the page at the same index.
        this(manager, fragments, new String[fragments.length]);
        for (int i = 0; i < fragments.length; i++) {
            titles[i] = String.valueOf(fragments[i].getPageTitle());
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
