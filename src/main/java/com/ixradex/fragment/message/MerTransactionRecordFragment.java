/*
 * Stacks a title header over a MerTransactionRecordView in a vertical LinearLayout. The record
 * view is loaded for the customer id that the caller put under "customerId".
 */
package com.ixradex.fragment.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixradex.fragment.BaseFragment;
import com.ixradex.view.MerTransactionRecordView;

import net.base.components.sdk.view.TitleHeader;

/**
 * The completed orders of the customer put under "customerId" at this store.
 */
public class MerTransactionRecordFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TitleHeader header = new TitleHeader(activity);
        header.setTitle("交易记录");
        layout.addView(header);
        MerTransactionRecordView recordView = new MerTransactionRecordView(activity);
        // The cast needs an Integer under "customerId"; a value of another type throws
        // ClassCastException here.
        recordView.initView((Integer) get("customerId"));
        layout.addView(recordView);
        return layout;
    }
}
