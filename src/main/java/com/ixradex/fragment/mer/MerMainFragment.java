/*
 * Builds a ViewPager whose adapter serves five child fragments created once per instance, and a
 * RadioGroup whose buttons map to pages by their index in buttons. The two drive each other: a
 * swipe checks the matching button, and a check moves the pager and records page. payReceiver
 * lives from onCreate to onDestroy, so it still hears payments while the view is gone. It records
 * the order page and sets a reload flag, which is acted on at once if the fragment is resumed or
 * otherwise in onResume. messageReceiver lives only with the view, from onCreateView to
 * onDestroyView.
 */
package com.ixradex.fragment.mer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixradex.R;
import com.ixradex.fragment.MainBaseFragment;
import com.ixradex.fragment.message.ExiuMessageFragment;
import com.ixradex.net.ExiuNetWorkFactory;

import net.base.components.utils.ExiuCallBack;

/**
 * The merchant's main screen: its tab pages in a pager, with a bottom bar of one button a page.
 * The pages take this fragment as their owner and launch their screens through it. A payment
 * from the cart (MER_CART_PAY_TO_ORDER_CENTER) ends on the order centre, its lists reloaded, also
 * when the screen was taken down on the way. The messages button shows the unread count, read
 * again on each MESSAGE_COUNT broadcast.
 */
public class MerMainFragment extends MainBaseFragment {
    /**
     * Page indexes; each is also the index of its button in buttons and its fragment in Factory.
     */
    public static final int BOTTOM_HOME = 0;
    public static final int BOTTOM_ORDER = 1;

    /**
     * Order must match Factory: index i is both page i and its bottom button.
     */
    private final int[] buttons = {R.id.rb_home, R.id.rb_order, R.id.rb_cart, R.id.rb_message, R.id.rb_mine};
    /**
     * Built in the field initializer, so the same five instances serve every time the view is
     * rebuilt; four of them get this fragment as owner, and the order page does not.
     */
    private final Fragment[] Factory = {DragonHomeFragment.newInstance(this), new MerOrderMainFragment(), MerShopingFragement.newInstance(this),
            ExiuMessageFragment.newInstance(this), MerShopMainFragment.newInstance(this)};

    private ViewPager mViewPager;
    private RadioGroup rgGroup;
    /**
     * The page shown, kept while the screen is taken down (launch(false)) and built again.
     */
    private int page = BOTTOM_HOME;
    /**
     * The order lists wait to reload until this screen is in front again (a payment may end in
     * another app's screen).
     */
    private boolean reloadOrders;
    private BroadcastReceiver payReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // page is set before loadChild because loadChild does nothing before the first view is
            // built, and onCreateView then checks buttons[page].
            page = BOTTOM_ORDER;
            loadChild(BOTTOM_ORDER);
            // The flag is set first, so a payment heard while not resumed is still refreshed later
            // in onResume.
            reloadOrders = true;
            if (isResumed()) {
                reloadOrders();
            }
        }
    };
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showUnreadCount();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here rather than with the view, so payments are heard while the view is
        // destroyed; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(payReceiver, new IntentFilter("MER_CART_PAY_TO_ORDER_CENTER"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mer_main, container, false);
        rgGroup = (RadioGroup) view.findViewById(R.id.rg_group);
        mViewPager = (ViewPager) view.findViewById(R.id.vp_content);
        // A limit equal to the page count keeps all five pages alive, so switching tabs does not
        // rebuild them.
        mViewPager.setOffscreenPageLimit(Factory.length);
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return Factory.length;
            }

            @Override
            public Fragment getItem(int position) {
                // Returns the stored instance rather than a new one; FragmentPagerAdapter calls
                // getItem only when no fragment is attached yet for that position.
                return Factory[position];
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the bottom bar in step with swipes; the check fires onCheckedChanged,
                // which sets the pager to the page it is already on.
                rgGroup.check(buttons[position]);
            }
        });
        rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A linear search maps the checked id back to its index; an id not in buttons,
                // such as -1, leaves page and the pager unchanged.
                for (int i = 0; i < buttons.length; i++) {
                    if (buttons[i] == checkedId) {
                        page = i;
                        mViewPager.setCurrentItem(i);
                    }
                }
            }
        });
        // Restores the last recorded page on each view build; the listener is already set, so a
        // change of checked button also moves the pager.
        rgGroup.check(buttons[page]);
        // Registered with the view and unregistered in onDestroyView, so the handler's rgGroup
        // always belongs to a live view.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(messageReceiver, new IntentFilter("MESSAGE_COUNT"));
        showUnreadCount();
        return view;
    }

    private void showUnreadCount() {
        // The count arrives asynchronously; a result of 3 shows "消息(3)", and zero or less shows
        // "消息".
        ExiuNetWorkFactory.getInstance().systemMsgGetUnReadCount(new ExiuCallBack<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                ((RadioButton) rgGroup.findViewById(R.id.rb_message)).setText(result > 0 ? "消息(" + result + ")" : "消息");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Handles a payment heard while the fragment was not resumed.
        if (reloadOrders) {
            reloadOrders();
        }
    }

    private void reloadOrders() {
        // The flag is cleared first, so each payment sends one refresh whether it comes from the
        // receiver or from onResume. Only receivers registered locally for that action react to
        // it.
        reloadOrders = false;
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("MER_ORDER_CENTER_WAIT_SEND_REFRESH"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(messageReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(payReceiver);
    }

    @Override
    public void loadChild(int item) {
        // Before the first view build there is no pager or radio group, so the call does nothing.
        if (mViewPager != null) {
            // Checking the button moves the pager through the checked-change listener.
            rgGroup.check(buttons[item]);
        }
    }

    @Override
    public void hintButtom(boolean isHint) {
        // GONE, unlike INVISIBLE, gives the bar's space back to the layout.
        rgGroup.setVisibility(isHint ? View.GONE : View.VISIBLE);
    }
}
