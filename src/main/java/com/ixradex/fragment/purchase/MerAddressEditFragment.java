/*
 * Shows the consignee address editor for the shared buy-cart request, in create mode when no
 * "address" value was put before launch and in edit mode when one was. The view does the editing,
 * and back and right-button presses are forwarded to it.
 */
package com.ixradex.fragment.purchase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixradex.R;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.acrorder.SubmitBuyCartRequest;
import com.ixradex.model.store.StoreConsigneeAddressViewModel;
import com.ixradex.view.ExiuMerAddressEditView;

/**
 * 收货地址修改
 */
public class MerAddressEditFragment extends BaseFragment {
    private StoreConsigneeAddressViewModel addressRequest = new StoreConsigneeAddressViewModel();
    /**
     * Static, so every instance of this fragment shares it, and each onCreateView overwrites it
     * with the current "address" value.
     */
    private static StoreConsigneeAddressViewModel getAddressViewModel;
    private SubmitBuyCartRequest getSubmitBuyCartRequest;
    private ExiuMerAddressEditView addressEditView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        addressEditView = new ExiuMerAddressEditView(getActivity());
        getAddressViewModel = (StoreConsigneeAddressViewModel) get("address");
        getSubmitBuyCartRequest = (SubmitBuyCartRequest) get("submitBuyCartRequest");
        // A null address means a new entry, as the list screen's create button puts null under
        // "address"; the view then fills the empty model built in the field initializer.
        if (getAddressViewModel == null) {
            addressEditView.setFragment(this, getSubmitBuyCartRequest, false);
            addressEditView.initView(addressRequest, R.layout.fragment_mer_addressedit);
        } else {
            addressEditView.setFragment(this, getSubmitBuyCartRequest, true);
            // Replaces the empty model with the address that was passed in, so the view starts
            // from that entry's values.
            addressRequest = getAddressViewModel;
            addressEditView.initView(addressRequest, R.layout.fragment_mer_addressedit);
        }
        return addressEditView;
    }

    @Override
    public void clickBack() {
        // Back and right-button handling live in the view, which also holds the fragment and
        // request given to setFragment.
        addressEditView.clickBack();
    }

    @Override
    public void clickRight() {
        addressEditView.clickRight();
    }
}
