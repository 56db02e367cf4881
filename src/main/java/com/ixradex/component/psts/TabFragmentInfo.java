package com.ixradex.component.psts;

import android.support.v4.app.Fragment;

/**
 * One tab of a SlidingTabFragmentPagerAdapter: its title and the page it shows.
 */
public class TabFragmentInfo {

    private String tabFragmentTitles;
    private Fragment tabFragment;

    public TabFragmentInfo(String title, Fragment fragment) {
        this.tabFragmentTitles = title;
        this.tabFragment = fragment;
    }

    public String getTabFragmentTitles() {
        return tabFragmentTitles;
    }

    public Fragment getTabFragment() {
        return tabFragment;
    }
}
