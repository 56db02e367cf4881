/*
 * Edits an existing physical-goods product. The model stored under "productViewModel" is passed to
 * the real-goods edit form, and on confirm that same object is sent to the update service. On
 * success the page pops and two local broadcasts follow: MerProductSeeFragment2.PRODUCT_SEE and
 * ProductPublishFragment2.PRODUCT_PUBLIISH.
 */
package com.ixradex.fragment.mer.publishproduct;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixradex.R;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.product.ProductViewModel;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.view.MerProductRealGoodsEditView2;
import com.ixradex.view.MerProductServiceEditView;

import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.ToastUtil;

public class MerProductEditFragment2 extends BaseFragment {

    private ProductViewModel productViewModel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(BaseMainActivity.getActivity(), R.layout.fragment_mer_product_edit, null);
        initView(view);
        return view;
    }

    private void initView(View view) {

        // The caller must put "productViewModel" before launching this page.
        productViewModel = (ProductViewModel) get("productViewModel");
        final MerProductRealGoodsEditView2 productRealGoodsEditView = (MerProductRealGoodsEditView2) view.findViewById(R.id.product_detial);
        productRealGoodsEditView.initView(productViewModel, new MerProductServiceEditView.MerProductOnClickListener() {
            @Override
            public void confirm() {
                // Only success is handled; with no onFailure override, failures get ExiuCallBack's
                // default handling.
                ExiuNetWorkFactory.getInstance().productUpdateRealGoods(productViewModel, new ExiuCallBack<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        ToastUtil.showLong("编辑成功");
                        popStack();
                        // Both broadcasts are sent after popStack; the first gets its context from
                        // getActivity() and the second from BaseMainActivity.getActivity().
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(MerProductSeeFragment2.PRODUCT_SEE));
                        LocalBroadcastManager.getInstance(BaseMainActivity.getActivity()).sendBroadcast(new Intent(ProductPublishFragment2.PRODUCT_PUBLIISH));
                    }
                });
            }

            @Override
            public void cancel() {

            }
        },false);
    }

}
