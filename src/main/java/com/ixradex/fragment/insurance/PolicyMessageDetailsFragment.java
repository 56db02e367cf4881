/*
 * When the view is built it binds the order stored under "InsuranceOrderViewModel" to the
 * OrderConfirmView and shows the order's own delivery address. Each time the fragment becomes
 * visible again, onHiddenChanged takes any address left under DeliveryAddressFragment.ADDRESS,
 * clears the key and shows that address instead.
 */
package com.ixradex.fragment.insurance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixradex.R;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.consigneeaddress.ConsigneeAddressViewModel;
import com.ixradex.model.insurance.InsuranceOrderViewModel;
import com.ixradex.view.OrderConfirmView;

/**
 * 保单详情: the policy order put under "InsuranceOrderViewModel", shown for confirmation
 * (OrderConfirmView) with its delivery address, which DeliveryAddressFragment changes.
 */
public class PolicyMessageDetailsFragment extends BaseFragment {

    private OrderConfirmView confirmView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_policy_message_details, container, false);
        InsuranceOrderViewModel order = (InsuranceOrderViewModel) get("InsuranceOrderViewModel");
        confirmView = (OrderConfirmView) view.findViewById(R.id.order_confirm);
        // bindData gets this fragment as well as the order.
        confirmView.bindData(order, this);
        confirmView.setAddress(order.getDeliver());
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Read on every visibility change, but used only when the fragment is becoming visible.
        ConsigneeAddressViewModel address = (ConsigneeAddressViewModel) get(DeliveryAddressFragment.ADDRESS);
        if (!hidden && address != null) {
            // Cleared before use so the same pick is not applied again on a later show; a show
            // with nothing stored keeps the address already displayed.
            put(DeliveryAddressFragment.ADDRESS, null);
            confirmView.setAddress(address);
        }
    }
}
