/*
 * Hosts a two-tab pager (coupon templates at index 0, exchange requests at index 1) and a
 * drop-down menu of five buttons that opens from the header's right text view. Each menu button
 * stores a callback, a coupon type and a template number with put, then launches
 * AcrCouponCreateFragment. When that flow reports done with refresh true, mDone switches to tab 0
 * and reloads the template list. A local broadcast with action "ACR_COUPON_EXCHANGE_LIST" switches
 * to tab 1 and reloads the exchange list. Both refresh paths fetch tabs by position from
 * tabFragmentInfo, so they rely on initViewPager having added the tabs in that order.
 */
package com.ixradex.fragment.acr.coupon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.ixradex.R;
import com.ixradex.component.psts.PagerSlidingTabStrip;
import com.ixradex.component.psts.SlidingTabFragmentPagerAdapter;
import com.ixradex.component.psts.TabFragmentInfo;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.fragment.mer.coupon.ICouponConst;

import java.util.ArrayList;

import net.base.components.sdk.view.TitleHeader;
import net.base.components.utils.ScreenUtil;

public class AcrCouponMainFragment extends BaseFragment implements ICouponConst {

    private View view;
    private ViewPager pager;
    private PopupWindow mPopupWindow;

    private BroadcastReceiver mReceiver;

    /**
     * Shared by all five popup buttons and branches on the clicked view's id. Button one sends
     * type 0 with template 1; buttons two to five all send type 1 with templates 2 to 5 in turn.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.coupon_main_pop_bt_one) {
                // mDone is passed along so the create screen can report back and trigger a reload
                // of the template tab.
                put(AcrCouponCreateFragment.CALLBACK_CREATE_COUPON, mDone);
                put(AcrCouponCreateFragment.COUPON_TYPE, 0);
                put(AcrCouponCreateFragment.COUPON_TEMPLATE, 1);
                launch(true, AcrCouponCreateFragment.class);
            }
            else if (v.getId() == R.id.coupon_main_pop_bt_two) {
                put(AcrCouponCreateFragment.CALLBACK_CREATE_COUPON, mDone);
                put(AcrCouponCreateFragment.COUPON_TYPE, 1);
                put(AcrCouponCreateFragment.COUPON_TEMPLATE, 2);
                launch(true, AcrCouponCreateFragment.class);
            }
            else if (v.getId() == R.id.coupon_main_pop_bt_three) {
                put(AcrCouponCreateFragment.CALLBACK_CREATE_COUPON, mDone);
                put(AcrCouponCreateFragment.COUPON_TYPE, 1);
                put(AcrCouponCreateFragment.COUPON_TEMPLATE, 3);
                launch(true, AcrCouponCreateFragment.class);
            }
            else if (v.getId() == R.id.coupon_main_pop_bt_four) {
                put(AcrCouponCreateFragment.CALLBACK_CREATE_COUPON, mDone);
                put(AcrCouponCreateFragment.COUPON_TYPE, 1);
                put(AcrCouponCreateFragment.COUPON_TEMPLATE, 4);
                launch(true, AcrCouponCreateFragment.class);
            }
            else if (v.getId() == R.id.coupon_main_pop_bt_five) {
                put(AcrCouponCreateFragment.CALLBACK_CREATE_COUPON, mDone);
                put(AcrCouponCreateFragment.COUPON_TYPE, 1);
                put(AcrCouponCreateFragment.COUPON_TEMPLATE, 5);
                launch(true, AcrCouponCreateFragment.class);
            }

            // Runs after every click, including an id matching no branch, so the menu always
            // closes.
            mPopupWindow.dismiss();
        }
    };

    public AcrCouponMainFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_acr_coupon_main, container, false);
        // Built here, before the view is returned, because clickRight and showPop use mPopupWindow
        // without a null check.
        initPopWindow(inflater);

        // Paired with unregisterReceiver in onDestroy; the receiver lives from view creation until
        // the fragment is destroyed.
        registerExchangeRefresh();
        return view;
    }

    @Override
    public void clickRight() {
        // The header is looked up on each click, and the popup is anchored below its right text
        // view.
        final TitleHeader titleHeader = (TitleHeader) view.findViewById(R.id.coupon_header);
        final View button = titleHeader.getRightTextView();
        showPop(button);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViewPager(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }

    private void unregisterReceiver() {
        // mReceiver is still null if the fragment is destroyed before onCreateView ran, so the
        // unregister step is skipped then.
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
        }
    }

    private void initPopWindow(LayoutInflater inflater) {
        View popView = inflater.inflate(R.layout.fragment_acr_coupon_main_popup, null);
        mPopupWindow = new PopupWindow(popView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // A background drawable (colour 0, fully transparent) is set so that outside touches and
        // the back key can dismiss the popup.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);

        mPopupWindow.update();

        popView.findViewById(R.id.coupon_main_pop_bt_one).setOnClickListener(onClickListener);
        popView.findViewById(R.id.coupon_main_pop_bt_two).setOnClickListener(onClickListener);
        popView.findViewById(R.id.coupon_main_pop_bt_three).setOnClickListener(onClickListener);
        popView.findViewById(R.id.coupon_main_pop_bt_four).setOnClickListener(onClickListener);
        popView.findViewById(R.id.coupon_main_pop_bt_five).setOnClickListener(onClickListener);
    }


    public void showPop(View parent) {
        // The guard stops a second showAsDropDown call while the menu is already open.
        if (!mPopupWindow.isShowing()) {
            // The popup is offset 20 pixels below the anchor and is not shifted sideways.
            mPopupWindow.showAsDropDown(parent, 0, 20);
        }
    }

    private void initViewPager(View view) {

        // Adding order fixes the indexes: 0 is the template list, used by mDone, and 1 is the
        // exchange list, used by the broadcast receiver's cast.
        BaseFragment templateFragment = new AcrCouponTemplateFragment(this);
        tabFragmentInfo.add(new TabFragmentInfo("券卡模板", templateFragment));

        BaseFragment exchangeFragment = new AcrCouponExchangeFragment(this);
        tabFragmentInfo.add(new TabFragmentInfo("兑换请求", exchangeFragment));

        SlidingTabFragmentPagerAdapter adp = new SlidingTabFragmentPagerAdapter(getChildFragmentManager(), tabFragmentInfo);

        pager = (ViewPager) view.findViewById(R.id.coupon_main_viewpager);
        pager.setAdapter(adp);
        pager.setCurrentItem(0);

        PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.coupon_main_psts);
        // The tab strip is given pixels, so 15 sp is converted for the current screen density.
        tabStrip.setTextSize(ScreenUtil.sp2px(getContext(), 15));
        tabStrip.setViewPager(pager);

        // The root view must be focusable and actually focused for its OnKeyListener to receive
        // key events.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();

        view.requestFocusFromTouch();

        view.setOnKeyListener(backlistener);

    }

    private ArrayList<TabFragmentInfo> tabFragmentInfo = new ArrayList<>();

    /**
     * Only refresh true does anything; tag is ignored. The cast assumes tab 0 holds an
     * AcrCouponTemplateFragment.
     */
    BaseFragment.IProcessDone mDone = new BaseFragment.IProcessDone() {
        @Override
        public void done(boolean refresh, Object tag) {
            if (refresh) {
                pager.setCurrentItem(0);
                AcrCouponTemplateFragment frag = (AcrCouponTemplateFragment) tabFragmentInfo.get(0).getTabFragment();
                frag.refreshView();
            }

        }
    };

    private void registerExchangeRefresh() {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter already limits the action, but the check also guards against a null
                // intent. getAction must be non-null here.
                if (intent != null && intent.getAction().equals("ACR_COUPON_EXCHANGE_LIST")) {
                    pager.setCurrentItem(1);
                    AcrCouponExchangeFragment frag = (AcrCouponExchangeFragment) tabFragmentInfo.get(1).getTabFragment();
                    frag.refreshView();
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter("ACR_COUPON_EXCHANGE_LIST");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        localBroadcastManager.registerReceiver(mReceiver, intentFilter);
    }

    private View.OnKeyListener backlistener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                }
            }


            return false;
        }
    };

}
