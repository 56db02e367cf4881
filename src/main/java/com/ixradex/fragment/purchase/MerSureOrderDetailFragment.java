/*
 * Shows the order confirmation for the buy-cart request put under "submitBuyCartRequest", and
 * rebuilds the view whenever the fragment is shown again.
 */
package com.ixradex.fragment.purchase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixradex.R;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.acrorder.SubmitBuyCartRequest;
import com.ixradex.view.ExiuMerOrderDetailView;

/**
 * 确认订单
 */
public class MerSureOrderDetailFragment extends BaseFragment {
    private SubmitBuyCartRequest getSubmitBuyCartRequest;
    private ExiuMerOrderDetailView exiuMerOrderDetailView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        exiuMerOrderDetailView = new ExiuMerOrderDetailView(getActivity());
        exiuMerOrderDetailView.setFragment(this);
        getSubmitBuyCartRequest = (SubmitBuyCartRequest) get("submitBuyCartRequest");
        // The request may be null if nothing was put under the key, and it is passed to the view
        // as it is.
        exiuMerOrderDetailView.initView(getSubmitBuyCartRequest,
                R.layout.fragment_mer_order_detail);
        return exiuMerOrderDetailView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            getSubmitBuyCartRequest = (SubmitBuyCartRequest) get("submitBuyCartRequest");
            if (getSubmitBuyCartRequest != null) {
                exiuMerOrderDetailView.initView(getSubmitBuyCartRequest,
                        R.layout.fragment_mer_order_detail);
            }
        }
    }
}
