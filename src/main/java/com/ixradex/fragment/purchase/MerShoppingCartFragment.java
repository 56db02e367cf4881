/*
 * Rebuilds the shopping cart from per-user shared preferences into a buy-cart request and hands it
 * to the cart view. The view does the display, and right-button presses are forwarded to it.
 */
package com.ixradex.fragment.purchase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixradex.Const;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.acrorder.SubmitBuyCartRequest;
import com.ixradex.model.acrstore.AcrStoreBuyCartViewModel;
import com.ixradex.net.netutils.GsonHelper;
import com.ixradex.util.SPHelper;
import com.ixradex.view.ExiuShoppingCartView;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车列表
 */
public class MerShoppingCartFragment extends BaseFragment {
    /**
     * Static, so it is shared across instances; each onCreateView replaces its store list before
     * the view is built.
     */
    private static SubmitBuyCartRequest submitBuyCartRequest = new SubmitBuyCartRequest();
    private ExiuShoppingCartView cartView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        cartView = new ExiuShoppingCartView(getActivity());
        getSelectProduct();
        cartView.initView(submitBuyCartRequest, this, false);

        return cartView;
    }

    private void getSelectProduct() {

        // The preferences are named after the user name plus "shopCar". "count" holds the number
        // of entries, and they are stored under the keys "1" to "count", so a count of 2 reads the
        // keys "1" and "2".
        SPHelper speHelper = SPHelper.getInstance(Const.getUSER().getUserName() + "shopCar");
        int count = speHelper.getInt("count", 0);
        List<AcrStoreBuyCartViewModel> acrStoresList = new ArrayList<AcrStoreBuyCartViewModel>();
        for (int i = 1; i <= count; i++) {
            // A missing key yields "", and whatever fromJson returns for it is still added to the
            // list.
            String jsonString = speHelper.getString(String.valueOf(i), "");
            AcrStoreBuyCartViewModel acrStoreBuyCartViewModel = GsonHelper
                    .fromJson(jsonString,
                            AcrStoreBuyCartViewModel.class);
            acrStoresList.add(acrStoreBuyCartViewModel);
        }
        submitBuyCartRequest.setAcrStoreList(acrStoresList);
    }

    @Override
    public void clickRight() {
        cartView.clickRight();
    }
}
