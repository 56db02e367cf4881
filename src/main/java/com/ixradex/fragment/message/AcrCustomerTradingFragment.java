/*
 * Shows a vertical CustomerTradingView for the auto-parts store that Const holds, handing the view
 * that store's id.
 */
package com.ixradex.fragment.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixradex.Const;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.view.CustomerTradingView;

/**
 * The customers tab of trade: the auto-parts store's trade with each customer store.
 */
public class AcrCustomerTradingFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CustomerTradingView view = new CustomerTradingView(getActivity());
        view.setOrientation(CustomerTradingView.VERTICAL);
        // Const.getACRSTORE() must be set before this tab opens, or the call to getStoreId throws
        // a NullPointerException.
        view.initView(Const.getACRSTORE().getStoreId());
        return view;
    }
}
