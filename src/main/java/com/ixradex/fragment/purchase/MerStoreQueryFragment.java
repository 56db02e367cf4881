/*
 * Shows the store search view and forwards the search text from the toolbar to it.
 */
package com.ixradex.fragment.purchase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixradex.fragment.BaseFragment;
import com.ixradex.view.MerStoreQueryView;

/**
 * 商户查询
 */
public class MerStoreQueryFragment extends BaseFragment {
    private MerStoreQueryView merStoreQueryView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        merStoreQueryView = new MerStoreQueryView(getActivity());
        merStoreQueryView.initView(this);
        return merStoreQueryView;
    }

    @Override
    public void clickSearch(String string) {
        // The query string is passed on as given, and the view runs the search.
        merStoreQueryView.clickSearch(string);
    }
}
