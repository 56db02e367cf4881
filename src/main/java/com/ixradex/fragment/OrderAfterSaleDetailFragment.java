/*
 * Shows the after-sales state of one order line taken from the data pool under "model". It draws
 * that line at once, then fetches the whole order by its number and redraws with the line whose
 * acrOrderId matches. A local receiver for AFTERSALE_DETAIL_REFRESH repeats the fetch. It lives
 * from onCreateView to onDestroyView, so each rebuilt view registers exactly one.
 */
package com.ixradex.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixradex.R;
import com.ixradex.model.acrorder.AcrOrderDetailViewModel;
import com.ixradex.model.acrorder.AcrOrderViewModel;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.view.OrderAfterSaleDetailView;

import net.base.components.utils.ExiuCallBack;

/**
 * The after-sales request of a goods line of a parts order (the line put under "model"): the
 * request, its progress and the next step's buttons (OrderAfterSaleDetailView). It shows the
 * line as the backend has it now, and again after each step (AFTERSALE_DETAIL_REFRESH).
 */
public class OrderAfterSaleDetailFragment extends BaseFragment {

    private AcrOrderDetailViewModel mModel;
    private OrderAfterSaleDetailView mDetailView;
    private BroadcastReceiver mReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must put the line under "model" before launching, since requestLine reads its
        // order number.
        mModel = (AcrOrderDetailViewModel) get("model");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_aftersale_detail, container, false);
        mDetailView = (OrderAfterSaleDetailView) view.findViewById(R.id.aftersale_detail_view);
        mDetailView.setFragment(this);
        // Drawing the pooled line first keeps the screen filled while the request is in flight.
        mDetailView.initView(mModel, R.layout.view_order_aftersale_detail);
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                requestLine();
            }
        };
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, new IntentFilter("AFTERSALE_DETAIL_REFRESH"));
        requestLine();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here pairs with the registration in onCreateView, so no refresh arrives
        // for a view that is gone.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
    }

    private void requestLine() {
        ExiuNetWorkFactory.getInstance().getAcrOrder(mModel.getOrderNo(), new ExiuCallBack<AcrOrderViewModel>() {
            @Override
            public void onSuccess(AcrOrderViewModel order) {
                for (AcrOrderDetailViewModel line : order.getProducts()) {
                    // A reply can arrive after the view is destroyed, so the redraw is skipped
                    // then. When no line matches, the previous data stays shown.
                    if (line.getAcrOrderId().equals(mModel.getAcrOrderId()) && getView() != null) {
                        // Replacing mModel makes the next refresh use the newest line's order
                        // number and id.
                        mModel = line;
                        mDetailView.initView(mModel, R.layout.view_order_aftersale_detail);
                    }
                }
            }
        });
    }
}
