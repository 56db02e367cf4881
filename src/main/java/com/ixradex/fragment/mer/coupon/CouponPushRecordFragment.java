/*
 * Builds two tabs, each a CouponPushRecordListFragment created with a push-type constant from
 * ICouponConst and this fragment. It feeds them to a SlidingTabFragmentPagerAdapter on the child
 * fragment manager and links the PagerSlidingTabStrip to the pager.
 */
package com.ixradex.fragment.mer.coupon;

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

/**
 * The store's coupon push records: a tab of those pushed to car owners, a tab of those sold to
 * other stores.
 */
public class CouponPushRecordFragment extends BaseFragment implements ICouponConst {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mer_coupon_push_record, container, false);
        ArrayList<TabFragmentInfo> tabs = new ArrayList<TabFragmentInfo>();
        // Tab order sets page order: 车主 first with PUSH_TO_OWNER, then 商家 with PUSH_TO_SHOP.
        tabs.add(new TabFragmentInfo("车主", new CouponPushRecordListFragment(PUSH_TO_OWNER, this)));
        tabs.add(new TabFragmentInfo("商家", new CouponPushRecordListFragment(PUSH_TO_SHOP, this)));
        ViewPager pager = (ViewPager) view.findViewById(R.id.coupon_main_viewpager);
        // The child fragment manager is used because the list fragments live inside this
        // fragment's view; new list instances are made on each view build.
        pager.setAdapter(new SlidingTabFragmentPagerAdapter(getChildFragmentManager(), tabs));
        ((PagerSlidingTabStrip) view.findViewById(R.id.coupon_main_psts)).setViewPager(pager);
        return view;
    }
}
