/*
 * Shows a merchant's apply-for-sale information. onCreate takes the product model stored under
 * "apply_sale_model", and onCreateView passes it to the page view, which does all of the
 * rendering.
 */
package com.ixradex.fragment.mer.publishproduct;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixradex.R;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.product.ProductViewModel;
import com.ixradex.view.MerProductServiceEditView3;

/**
 * 商户申请在售
 */

public class MerPublishServiceSaleInfoFragment extends BaseFragment {
    private ProductViewModel model;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This key must be filled before the fragment is created; otherwise the view is
        // initialised with null.
        model = (ProductViewModel) get("apply_sale_model");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mer_publish_service_sale_info, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        MerProductServiceEditView3 page = (MerProductServiceEditView3) view.findViewById(R.id.page_view);
        // The page view is given the model once, when the view is created, and nothing here
        // refreshes it later.
        page.initView(model);
    }
}
