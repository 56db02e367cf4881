/*
 * Shows one product's details. The view is created empty, the product is requested by the id put
 * under "acrProductId" along with the current province, and the success callback fills the view
 * in.
 */
package com.ixradex.fragment.purchase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixradex.R;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.acrproduct.AcrProductViewModel;
import com.ixradex.model.acrproduct.GetAcrProductRequest;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.util.LBSInfo;
import com.ixradex.view.ExiuMerGoodsDetailView;

import net.base.components.utils.ExiuCallBack;

/**
 * 商品详情
 */
public class MerGoodsDetailFragment extends BaseFragment {
    private ExiuMerGoodsDetailView detailView;
    /**
     * Static, so it is shared by every instance and holds the id from the most recent
     * onCreateView.
     */
    private static Integer goodsId = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        detailView = new ExiuMerGoodsDetailView(getActivity());
        detailView.setFragment(this);
        // No model is passed yet; the data only arrives through setData once the network callback
        // fires.
        detailView.initView(null, R.layout.view_mer_goods_detail);
        goodsId = (Integer) get("acrProductId");
        ExiuCallBack exiuCallBack = new ExiuCallBack() {
            @Override
            public void onSuccess(Object object) {

                AcrProductViewModel acrProductViewModel = (AcrProductViewModel) object;
                detailView.setData(acrProductViewModel);
            }
        };
        GetAcrProductRequest request = new GetAcrProductRequest();
        request.setAcrProductId(goodsId);
        // The province comes from the current location info and is sent with the product id in the
        // request.
        request.setProvinceName(LBSInfo.getInstance().getProvince());
        ExiuNetWorkFactory.getInstance().acrProductGetContainFreight(request,
                exiuCallBack);

        return detailView;
    }

    @Override
    public void clickRightIcon() {
        // The right toolbar icon is handled by the detail view.
        detailView.clickRightIcon();
    }
}
