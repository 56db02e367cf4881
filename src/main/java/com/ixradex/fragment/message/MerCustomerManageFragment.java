/*
 * A tabbed customer screen with two tabs, "贵宾客户" and "历史客户". Each tab fragment receives this
 * fragment as its parent. A ViewPager shows the tabs through SlidingTabFragmentPagerAdapter, and
 * the tab strip is bound to that pager. The right header button opens the invitation screen.
 */
package com.ixradex.fragment.message;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixradex.R;
import com.ixradex.component.psts.PagerSlidingTabStrip;
import com.ixradex.component.psts.SlidingTabFragmentPagerAdapter;
import com.ixradex.component.psts.TabFragmentInfo;
import com.ixradex.fragment.BaseFragment;

import java.util.ArrayList;

public class MerCustomerManageFragment extends BaseFragment {

    /**
     * Tab titles paired with their fragments, in display order; the pager adapter is built from
     * this list.
     */
    private ArrayList<TabFragmentInfo> tabFragmentInfo = new ArrayList<TabFragmentInfo>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mer_customer_view, container, false);

        tabFragmentInfo.add(new TabFragmentInfo("贵宾客户", new MerMyCustomerFragement(this)));
        tabFragmentInfo.add(new TabFragmentInfo("历史客户", new MerCustomerHistoryFragment(this)));
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.pager);
        // The child fragment manager keeps the tab fragments nested inside this fragment.
        SlidingTabFragmentPagerAdapter pagerAdapter = new SlidingTabFragmentPagerAdapter(getChildFragmentManager(), tabFragmentInfo);
        viewPager.setAdapter(pagerAdapter);
        // Opens on the first tab, "贵宾客户".
        viewPager.setCurrentItem(0);
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) view.findViewById(R.id.indicator);
        // The strip is bound after the pager has its adapter, so it can read the tab titles.
        tabs.setViewPager(viewPager);

        return view;
    }


    @Override
    public void clickRight() {
        launch(true, MerInvitationFragement.class);
    }
}
