/*
 * Shows the price-adjust page for one order. The order model stored under "model" is read in
 * onCreate, and onCreateView passes it with this fragment and a page layout to
 * AcrOrderAdjustPageView, which builds the page.
 */
package com.ixradex.fragment.acr;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixradex.R;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.acrorder.AcrOrderViewModel;
import com.ixradex.view.AcrOrderAdjustPageView;

/**
 * 订单价格调整
 */
public class AcrOrderAdjustFragment extends BaseFragment {
    private final static String TAG = AcrOrderAdjustFragment.class.getSimpleName();

    private AcrOrderViewModel mModel;

    private AcrOrderAdjustPageView pageView;//订单价格调整(条件)

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read in onCreate so that the model is set before onCreateView uses it.
        mModel = (AcrOrderViewModel) get("model");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_acr_order_adjust, container, false);

        initView(view);

        return view;
    }

    private void initView(View view) {
        pageView = (AcrOrderAdjustPageView) view.findViewById(R.id.order_adjust_page_view);//订单价格调整(条件)
        // The page view receives the fragment, the order and the layout it inflates for its
        // content.
        pageView.initView(this, mModel, R.layout.fragment_acr_order_adjust_page);

    }

}
