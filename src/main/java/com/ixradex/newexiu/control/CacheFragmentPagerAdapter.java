package com.ixradex.newexiu.control;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * A pager adapter of fragments that keeps the fragments it has put in the pager, by position,
 * until the pager takes them out.
 */
public abstract class CacheFragmentPagerAdapter extends FragmentPagerAdapter {

    private final SparseArray<Fragment> cache = new SparseArray<Fragment>();

    public CacheFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        cache.put(position, (Fragment) item);
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        cache.remove(position);
    }

    /**
     * The fragment in the pager at the position, null when it is not there.
     */
    public Fragment getCachedFragment(int position) {
        return cache.get(position);
    }
}
