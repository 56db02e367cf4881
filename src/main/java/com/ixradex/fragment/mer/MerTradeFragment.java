/*
 * Hosts a MerTradeView with two tabs, trade-in and trade-out, and keeps the tab highlighting and
 * the view's data in step. onCreateView starts on trade-in, wires the tab clicks, paints the tabs
 * and registers a local broadcast receiver. A click on the other tab and a MER_TRADE_LIST_REFRESH
 * broadcast both end in refresh, which stores the tab, repaints the tabs and asks MerTradeView to
 * request that tab's data. The receiver is unregistered in onDestroy.
 */
package com.ixradex.fragment.mer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixradex.ExiuApplication;
import com.ixradex.R;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.view.MerTradeView;

public class MerTradeFragment extends BaseFragment {

    /**
     * Tab ids handed to MerTradeView.initView and MerTradeView.request; displayTabUI matches only
     * these two values, so any other value leaves both tabs unselected.
     */
    public static final int TAB_TRADE_IN = 1;
    public static final int TAB_TRADE_OUT = 2;

    private MerTradeView mTradeView;

    private TextView tab_trade_in;
    private View tab_trade_in_line;
    private TextView tab_trade_out;
    private View tab_trade_out_line;

    private BroadcastReceiver mReceiver;

    /**
     * The tab currently shown. clickTab compares against it to skip a repeat selection, and the
     * refresh broadcast reloads it.
     */
    private int mTab;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mer_fragment_trade, container, false);
        // Must be set before initView, because initView passes mTab to MerTradeView.initView; each
        // new view therefore starts on trade-in.
        mTab = TAB_TRADE_IN;
        initView(view);
        displayTabUI(mTab);
        registerRefresh();
        return view;
    }

    private void initView(View view) {
        mTradeView = (MerTradeView) view.findViewById(R.id.order_center_view);
        mTradeView.initView(this, mTab);


        tab_trade_in = (TextView) view.findViewById(R.id.tab_trade_in);
        tab_trade_in_line = view.findViewById(R.id.tab_trade_in_line);
        tab_trade_in.setOnClickListener(onClickListener);
        tab_trade_out = (TextView) view.findViewById(R.id.tab_trade_out);
        tab_trade_out_line = view.findViewById(R.id.tab_trade_out_line);
        tab_trade_out.setOnClickListener(onClickListener);
    }

    /**
     * 显示tab的UI
     */
    private void displayTabUI(int type) {
        // Both tabs are first reset to the _2a2a2a color with hidden underlines, so after the
        // switch only the tab matching type carries the _5fbe2c color and a visible line.
        tab_trade_in.setTextColor(ExiuApplication.getInstance().getResources().getColor(com.ixradex.cardragonking.R.color._2a2a2a));
        tab_trade_out.setTextColor(ExiuApplication.getInstance().getResources().getColor(com.ixradex.cardragonking.R.color._2a2a2a));

        tab_trade_in_line.setVisibility(View.INVISIBLE);
        tab_trade_out_line.setVisibility(View.INVISIBLE);

        switch (type) {
            case TAB_TRADE_IN:
                tab_trade_in.setTextColor(ExiuApplication.getInstance().getResources().getColor(com.ixradex.cardragonking.R.color._5fbe2c));
                tab_trade_in_line.setVisibility(View.VISIBLE);
                break;
            case TAB_TRADE_OUT:
                tab_trade_out.setTextColor(ExiuApplication.getInstance().getResources().getColor(com.ixradex.cardragonking.R.color._5fbe2c));
                tab_trade_out_line.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void clickTab(int tab) {
        // A click on the active tab sends no new request; the broadcast path calls refresh
        // directly and so does reload the same tab.
        if (mTab == tab) {
            return;
        }
        refresh(tab);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tab_trade_in) {
                clickTab(TAB_TRADE_IN);
            } else if (id == R.id.tab_trade_out) {
                clickTab(TAB_TRADE_OUT);
            }
        }
    };

    /**
     * mTab is updated first so that the repaint and the request both use the new tab; for example,
     * tapping trade-out while on trade-in sets mTab to 2, highlights trade-out and calls
     * mTradeView.request(2).
     */
    private void refresh(int tab) {
        mTab = tab;
        displayTabUI(mTab);
        requestTab(mTab);
    }

    private void requestTab(int tab) {
        mTradeView.request(tab);
    }

    /**
     * 刷新通知
     */
    private void registerRefresh() {
        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Only this action triggers a reload, and it reloads the current tab rather than
                // switching tabs.
                if (intent != null && intent.getAction().equals("MER_TRADE_LIST_REFRESH")) {
                    refresh(mTab);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter("MER_TRADE_LIST_REFRESH");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
                .getInstance(getActivity());
        // Registered with LocalBroadcastManager, so only broadcasts sent through that same
        // in-process manager reach the receiver.
        localBroadcastManager.registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mReceiver stays null until registerRefresh has run, so unregistering is skipped when the
        // view was never created.
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(BaseMainActivity.getActivity())
                    .unregisterReceiver(mReceiver);
        }
    }
}
