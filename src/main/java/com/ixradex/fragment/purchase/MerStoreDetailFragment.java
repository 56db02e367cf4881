/*
 * Shows one store's details. The view is built empty, the store is fetched by the id put under
 * "acrStoreId", and the result is handed to the view 170 ms after the success callback fires.
 */
package com.ixradex.fragment.purchase;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixradex.R;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.acrstore.GetAcrStoreRequest;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.view.ExiuMerStoreDetailView;

import net.base.components.utils.ExiuCallBack;

/**
 * 商户详情
 */
public class MerStoreDetailFragment extends BaseFragment {
    /**
     * Static, so it is shared by every instance and holds the id from the most recent
     * onCreateView.
     */
    private static Integer acrStoreId = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final ExiuMerStoreDetailView exiuMerStoreDetailView = new ExiuMerStoreDetailView(
                getActivity());
        acrStoreId = (Integer) get("acrStoreId");
        exiuMerStoreDetailView.setFragment(this);
        exiuMerStoreDetailView.initView(null, R.layout.view_mer_store_detail);
        ExiuCallBack exiuCallBack = new ExiuCallBack() {

            @Override
            public void onSuccess(final Object object) {

                // new Handler() binds to the looper of the thread running this callback, and
                // setData runs 170 ms later on that thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exiuMerStoreDetailView.setData(object);
                    }
                }, 170);
            }
        };
        GetAcrStoreRequest getAcrStoreForSRequest = new GetAcrStoreRequest();
        getAcrStoreForSRequest.setAcrStoreId(acrStoreId);
        // getAcrStore takes the id itself, so the request object built above is not passed to it.
        ExiuNetWorkFactory.getInstance().getAcrStore(acrStoreId, exiuCallBack);
        return exiuMerStoreDetailView;
    }
}
