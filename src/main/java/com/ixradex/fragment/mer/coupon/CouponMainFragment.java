/*
 * Runs the merchant coupon screen: a tab strip over a ViewPager holding up to three coupon list
 * fragments, a title bar whose button opens a popup of create actions, and a local-broadcast
 * receiver that refreshes the lists. onCreate reads the optional customer arguments, which decide
 * whether only the first list is paged, and onCreateView passes them to that list, builds the
 * popup and registers the receiver. onViewCreated then attaches the adapter, whose instantiateItem
 * keeps the three list fields pointing at the fragments actually shown. The receiver, the create
 * callback and the category menu all act through those fields, and onDestroy unregisters the
 * receiver.
 */
package com.ixradex.fragment.mer.coupon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixradex.ExiuApplication;
import com.ixradex.R;
import com.ixradex.component.MenuPopupWindow;
import com.ixradex.component.psts.PagerSlidingTabStrip;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.coupon.StoreCouponViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 优惠券管理 F
 */
public class CouponMainFragment extends BaseFragment implements ICouponConst {

    /**
     * 发放列表
     */
    private CouponListFragment mFragmentPush;
    /**
     * 门店优惠券
     */
    private CouponListMultiFragment mFragmentMulti;
    /**
     * 兑换列表
     */
    private CouponListFragment mFragmentExchange;
    /**
     * Kept as a field so the tab click listener can check which page is current.
     */
    private ViewPager viewPager;
    /**
     * 从客户点进来的标志
     */
    private boolean isFromCustomer = false;
    /**
     * Forwarded only to the push list; stays 0 when the argument is absent.
     */
    private int customerUserId;
    private String customerUserName;

    @Override

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each argument is optional, and a missing one leaves its field at its default (false, 0,
        // null). The casts require the stored values to be Boolean, Integer and String.
        Object fromCustomer = this.get("fromCustomer");
        if (fromCustomer != null) {
            isFromCustomer = (boolean) fromCustomer;
        }
        Object userId = this.get("customerUserId");
        if (userId != null) {
            customerUserId = (int) userId;
        }
        Object userName = this.get("customerUserName");
        if (userName != null) {
            customerUserName = (String) userName;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_mer_coupon_main, container, false);
        initTop(view);
        // The popup must exist before the title button can be tapped, because showPop dereferences
        // mPopupWindow without a null check.
        initPopWindow(inflater);
        // 判断是来自客户过来的  分类
        mFragmentPush = new CouponListFragment(TYPE_PUSH, this);
        mFragmentMulti = new CouponListMultiFragment(this);
        mFragmentPush.setFromCustomer(isFromCustomer);
        mFragmentPush.setCustomerUserId(customerUserId);
        mFragmentPush.setCustomerUserName(customerUserName);

        mFragmentExchange = new CouponListFragment(TYPE_EXCHANGE, this);
        // Registered per view, removed in onDestroy. The receiver reads the list fields, so it
        // sees the lists the pager shows.
        registerRefreshReceiver();
        return view;
    }

    /**
     * The sender and the IntentFilter share this action, so a refresh reaches the receiver only
     * through this exact string.
     */
    private static final String ACTION_REFRESH_COUPON_LIST = "coupon_refresh_coupon_list";

    /**
     * 刷新刷新两个列表
     */
    public static void sendBroadcastRefresh() {
        // Static and bound to the application instance, so any code can request a refresh without
        // holding this fragment. It has an effect only while a receiver is registered.
        Intent intent = new Intent();
        intent.setAction(ACTION_REFRESH_COUPON_LIST);
        LocalBroadcastManager.getInstance(ExiuApplication.getInstance()).sendBroadcast(intent);
    }

    /**
     * 顶部标题栏
     */
    private void initTop(View view) {
        ImageView backIv = (ImageView) view.findViewById(R.id.back_iv);
        backIv.setOnClickListener(mOnClickListener);
        TextView customTv = (TextView) view.findViewById(R.id.custom_template_tv);
        customTv.setOnClickListener(mOnClickListener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is attached here, after onCreateView has created the list fields that
        // getItem returns.
        initViewPager(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded on mReceiver, so this does nothing if no view was ever created.
        unregisterReceiver();
    }

    /**
     * Maps page 0 to the push list, page 1 to the multi-type list and page 2 to the exchange list,
     * using the child fragment manager.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        private String[] mTitles = {"券模板", "店铺券卡", "可兑换券"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position outside 0..2 returns null, but getCount never goes above 3.
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = mFragmentPush;
                    break;
                case 1:
                    fragment = mFragmentMulti;
                    break;
                case 2:
                    fragment = mFragmentExchange;
                    break;
            }
            return fragment;
        }

        /**
         * After the system restores the screen, the pager shows the lists it restored rather than
         * those made in onCreateView, so the fields are pointed at the ones shown.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object page = super.instantiateItem(container, position);
            if (position == 0) {
                mFragmentPush = (CouponListFragment) page;
            } else if (position == 1) {
                mFragmentMulti = (CouponListMultiFragment) page;
            } else {
                mFragmentExchange = (CouponListFragment) page;
            }
            return page;
        }

        @Override
        public int getCount() {
            // In customer mode only the push list is paged, and the other two titles are never
            // requested.
            return isFromCustomer ? 1 : 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

    }

    /**
     * 注册并监听刷新列表事件
     */
    private BroadcastReceiver mReceiver;

    private void registerRefreshReceiver() {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // Only the push and exchange lists reload; the multi-type list is left as it is.
                // The null checks skip lists that have not been created yet.
                if (intent != null && intent.getAction().equals(ACTION_REFRESH_COUPON_LIST)) {
                    if (mFragmentPush != null)
                        mFragmentPush.refreshView();
                    if (mFragmentExchange != null)
                        mFragmentExchange.refreshView();
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter(ACTION_REFRESH_COUPON_LIST);
        // Registered through the activity context, so getActivity must be non-null when
        // onCreateView runs.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, intentFilter);

    }

    /**
     * 解除监听
     */
    private void unregisterReceiver() {

        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity())
                    .unregisterReceiver(mReceiver);
        }
    }


    private PopupWindow mPopupWindow;
    /**
     * Buttons one to four each open the create screen with mDone as the callback: button one uses
     * type 0 and template 1, buttons two to four use type 1 with templates 2, 3 and 4. The history
     * button opens the record list. The popup is dismissed after any tap, even one that matches no
     * id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.coupon_main_pop_bt_one) {
                // Values are put before launch so the next fragment can read them, in the same way
                // onCreate here reads its own arguments.
                put(CouponCreateFragment.CALLBACK_CREATE_COUPON, mDone);
                put(CouponCreateFragment.COUPON_TYPE, 0);
                put(CouponCreateFragment.COUPON_TEMPLATE, 1);
                launch(true, CouponCreateFragment.class);
            } else if (id == R.id.coupon_main_pop_bt_two) {
                put(CouponCreateFragment.CALLBACK_CREATE_COUPON, mDone);
                put(CouponCreateFragment.COUPON_TYPE, 1);
                put(CouponCreateFragment.COUPON_TEMPLATE, 2);
                launch(true, CouponCreateFragment.class);
            } else if (id == R.id.coupon_main_pop_bt_three) {
                put(CouponCreateFragment.CALLBACK_CREATE_COUPON, mDone);
                put(CouponCreateFragment.COUPON_TYPE, 1);
                put(CouponCreateFragment.COUPON_TEMPLATE, 3);
                launch(true, CouponCreateFragment.class);
            } else if (id == R.id.coupon_main_pop_bt_four) {
                put(CouponCreateFragment.CALLBACK_CREATE_COUPON, mDone);
                put(CouponCreateFragment.COUPON_TYPE, 1);
                put(CouponCreateFragment.COUPON_TEMPLATE, 4);
                launch(true, CouponCreateFragment.class);
            } else if (id == R.id.coupon_main_pop_bt_history) {
                launch(true, CouponCreateRecordFragment.class);
            }
            mPopupWindow.dismiss();
        }
    };

    /**
     * 初始化popupWindow
     */
    private void initPopWindow(LayoutInflater inflater) {

        View popView = inflater.inflate(
                R.layout.fragment_mer_coupon_main_popup_2, null);

        // Sized to its content. A background drawable, even a transparent one, together with
        // focusable and outside-touchable, lets a tap outside the popup or the back key close it.
        mPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.update();
        popView.findViewById(R.id.coupon_main_pop_bt_one).setOnClickListener(onClickListener);
        popView.findViewById(R.id.coupon_main_pop_bt_two).setOnClickListener(onClickListener);
        popView.findViewById(R.id.coupon_main_pop_bt_three).setOnClickListener(onClickListener);
        popView.findViewById(R.id.coupon_main_pop_bt_four).setOnClickListener(onClickListener);
        popView.findViewById(R.id.coupon_main_pop_bt_history).setOnClickListener(onClickListener);
    }

    public void showPop(View parent) {
        if (!mPopupWindow.isShowing()) {
            // Drops 20 px below the anchor. The isShowing check keeps repeated taps from showing
            // it again.
            mPopupWindow.showAsDropDown(parent, 0, 20);
        }
    }

    /**
     * 回调函数
     */
    BaseFragment.IProcessDone mDone = new BaseFragment.IProcessDone() {

        @Override
        public void done(boolean refresh, Object tag) {
            // Reloads the push list when asked, then hands it the created coupon passed as tag.
            // The tag must be a StoreCouponViewModel or null, otherwise the cast throws; both
            // calls also require mFragmentPush to exist.
            if (refresh) {
                mFragmentPush.refreshView();
            }

            StoreCouponViewModel model = (StoreCouponViewModel) tag;
            if (model != null) {
                mFragmentPush.pushCoupon(model);
            }
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            int id = v.getId();
            if (id == R.id.back_iv) {
                // popStack leaves this screen.
                popStack();
            } else if (id == R.id.custom_template_tv) {

                // The button is looked up again from getView, so a tap arriving after the view is
                // destroyed is ignored.
                if (getView() != null) {
                    View bt = getView().findViewById(R.id.custom_template_tv);
                    showPop(bt);
                }
            }
        }
    };

    /**
     * 初始化ViewPager
     */
    private void initViewPager(View view) {
        PagerSlidingTabStrip psts = (PagerSlidingTabStrip) view.findViewById(R.id.coupon_main_psts);
        viewPager = (ViewPager) view.findViewById(R.id.coupon_main_viewpager);
        final MyPagerAdapter mAdapter = new MyPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(mAdapter);
        psts.setViewPager(viewPager);

        // The arrow marks tab 1 as the one that opens the category menu.
        psts.addTextViewArrow(1, com.ixradex.cardragonking.R.drawable.arrow_down);
        psts.setOnTabClickListener(new PagerSlidingTabStrip.OnTabClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The first tap on tab 1 only switches to it; the menu opens only when tab 1 is
                // tapped while already current. The tapped view is cast to TextView, so tabs must
                // be TextViews.
                if (viewPager.getCurrentItem() == 1 && position == 1) {
                    showMenu(view, ((TextView) view).getText().toString());
                }
            }
        });
    }

    /**
     * The categories tab 1 can show; the first entry matches its initial title in mTitles.
     */
    private String[] mCouponCateAll = {"店铺券卡", "特价中心", "保险赠券"};

    /**
     * 显示menu
     */
    private void showMenu(final View view, String selectText) {
        // Copied into an ArrayList because the list from Arrays.asList is fixed-size and remove on
        // it would throw UnsupportedOperationException.
        List<String> list = Arrays.asList(mCouponCateAll);
        List<String> arrayList = new ArrayList(list);
        arrayList.remove(selectText);
        // The menu offers the other two categories: if the tab shows the second entry, the third
        // and first remain. If the tab text matches no entry, nothing is removed and the first two
        // entries are offered.
        final String[] newArray = {arrayList.get(0), arrayList.get(1)};

        MenuPopupWindow menuPopupWindow = new MenuPopupWindow();

        menuPopupWindow.show(view, newArray, new MenuPopupWindow.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position) {
                // The choice becomes the tab title, so the next menu excludes it, and the
                // multi-type list reloads with the mapped type.
                String select = newArray[position];
                ((TextView) view).setText(select);
                mFragmentMulti.refreshView(pos2MultiType(select));
            }
        });
    }

    private int pos2MultiType(String selectedText) {
        // Text matching no category yields -1.
        int type = -1;
        switch (selectedText) {
            case "店铺券卡":
                type = COUPON_TYPE_STORE;
                break;
            case "特价中心":
                type = COUPON_TYPE_CENTER;
                break;
            case "保险赠券":
                type = COUPON_TYPE_INSURANCE;
                break;
            default:
                break;
        }
        return type;
    }

}
