/*
 * Shows a read-only view of one product and lets the merchant share it or open the edit screen.
 * initView takes the model from the shared store, fills the header and
 * MerProductRealSeeGoodsView2, and registers broadcastReceiver for the PRODUCT_SEE action. When
 * that local broadcast arrives, the product is fetched again by id and the view is rebuilt with
 * the result. onDestroy unregisters the receiver, so these refreshes happen only while this
 * fragment exists.
 */
package com.ixradex.fragment.mer.publishproduct;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixradex.R;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.exiucarowner.wxapi.ShareManager;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.product.ProductViewModel;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.view.MerProductRealSeeGoodsView2;
import com.ixradex.view.MerProductServiceEditView;

import net.base.components.sdk.view.TitleHeader;
import net.base.components.utils.ExiuCallBack;

/**
 * 显示商品信息
 */

public class MerProductSeeFragment2 extends BaseFragment {
    /**
     * Action name shared with other fragments; MerPublishProductApplySaleFragment sends a local
     * broadcast with it after a promotion request succeeds, which makes this screen reload the
     * product.
     */
    public static String PRODUCT_SEE = "PRODUCT_SEE";
    private ProductViewModel productViewModel;

    @Override
    public void clickBack() {
        popStack();
    }

    @Override
    public void clickRightIcon() {
        super.clickRightIcon();
        // Uses productViewModel, which initView assigns, so sharing depends on the view having
        // been created first.
        ShareManager.showShare(productViewModel.getShareInfo());
    }

    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(PRODUCT_SEE)) {
                // The id comes from the model loaded in initView; the fetched result is shown in
                // the view, but the productViewModel field itself is not reassigned.
                ExiuNetWorkFactory.getInstance().productGet(productViewModel.getProductId(), new ExiuCallBack<ProductViewModel>() {
                    @Override
                    public void onSuccess(final ProductViewModel result) {
                        merProductRealSeeGoodsView2.setFragment(MerProductSeeFragment2.this);
                        // Unlike the listener set in initView, this confirm hands the freshly
                        // fetched result to the editor and registers the receiver again, and this
                        // cancel leaves the screen instead of doing nothing.
                        merProductRealSeeGoodsView2.initView(result, new MerProductServiceEditView.MerProductOnClickListener() {
                            @Override
                            public void confirm() {
                                put("productViewModel", result);
                                launch(true, MerProductEditFragment2.class);
                                registBroadcasetReceiver();
                            }

                            @Override
                            public void cancel() {
                                popStack();
                            }
                        });
                    }
                });
            }

        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(BaseMainActivity.getActivity(), R.layout.fragment_mer_product_see, null);
        initView(view);
        return view;
    }

    private MerProductRealSeeGoodsView2 merProductRealSeeGoodsView2;

    private void initView(View view) {
        // The key here starts with a capital P, while the edit handoff below writes
        // "productViewModel"; the store treats them as separate keys.
        productViewModel = (ProductViewModel) get("ProductViewModel");
        TitleHeader titleHeader = (TitleHeader) view.findViewById(net.base.R.id.header);
        titleHeader.setTitle(productViewModel.getBottomCategoryName());
        // The same custom view is reused by the broadcast refresh, which calls setFragment and
        // initView on it again.
        merProductRealSeeGoodsView2 = (MerProductRealSeeGoodsView2) view.findViewById(R.id.product_detial);
        merProductRealSeeGoodsView2.setFragment(this);
        merProductRealSeeGoodsView2.initView(productViewModel, new MerProductServiceEditView.MerProductOnClickListener() {
            @Override
            public void confirm() {
                put("productViewModel", productViewModel);
                launch(true, MerProductEditFragment2.class);
            }

            @Override
            public void cancel() {

            }
        });
        // Runs on every initView call, and confirm in the refreshed view registers the same
        // receiver once more.
        registBroadcasetReceiver();
    }


    public void registBroadcasetReceiver() {
        IntentFilter updateIntentFilter = new IntentFilter(PRODUCT_SEE);
        // LocalBroadcastManager.getInstance resolves to the application context, so onDestroy
        // reaches the same manager through getApplicationContext.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, updateIntentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(broadcastReceiver);
        }
    }


}
