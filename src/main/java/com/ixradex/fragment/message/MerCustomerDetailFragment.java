/*
 * Wraps MerCustomerDetailView as this fragment's content. It reads the customer model and a
 * history flag from the get store, then passes them and this fragment to the view. Taps on the
 * right header button are forwarded to the view.
 */
package com.ixradex.fragment.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixradex.R;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.storecustomer.StoreCustomerViewModel;
import com.ixradex.view.MerCustomerDetailView;

public class MerCustomerDetailFragment extends BaseFragment {
    private MerCustomerDetailView customerDetailView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        customerDetailView = new MerCustomerDetailView(BaseMainActivity.getActivity());
        StoreCustomerViewModel storeCustomerViewModel = (StoreCustomerViewModel) get("storeCustomerViewModel");
        // Requires a Boolean stored under "historyCustomer"; the cast unboxes it, so a missing
        // value throws.
        boolean historyCustomer = (boolean)get("historyCustomer");
        customerDetailView.setFragment(this,historyCustomer);
        customerDetailView.initView(storeCustomerViewModel,R.layout.fragment_mer_customer_detail);
        return customerDetailView;
    }

    @Override
    public void clickRight() {
        // The view handles the right header action itself.
        customerDetailView.clickRight();
    }
}
