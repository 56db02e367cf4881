package com.ixradex.component.psts;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of a ViewPager made from TabFragmentInfo entries, in their order; the titles are what a
 * PagerSlidingTabStrip shows on its tabs.
 */
public class SlidingTabFragmentPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<TabFragmentInfo> tabs;

    public SlidingTabFragmentPagerAdapter(FragmentManager fm, ArrayList<TabFragmentInfo> tabs) {
        super(fm);
        this.tabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        return tabs.get(position).getTabFragment();
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getTabFragmentTitles();
    }
}
