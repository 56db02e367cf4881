/*
 * Shows the refund page for an ACR order: onCreate reads the order model passed under "model", and
 * initView hands it with the refund page layout to AcrOrderRefundPageView. The fragment adds no
 * listeners or requests of its own.
 */
package com.ixradex.fragment.acr;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixradex.R;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.acrorder.AcrOrderViewModel;
import com.ixradex.view.AcrOrderRefundPageView;

/**
 * 退款
 */
public class AcrOrderRefundFragment extends BaseFragment{

	private static final String TAG = AcrOrderRefundFragment.class.getSimpleName();

	private AcrOrderViewModel mModel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The model must be put by the caller before launch, because initView passes it straight
		// to the page view.
		mModel = (AcrOrderViewModel) get("model");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_order_refund, container, false);
		initView(view);
		return view ;
	}

	private void initView(View view) {
		AcrOrderRefundPageView page = (AcrOrderRefundPageView) view.findViewById(R.id.order_refund_page_view);
		page.initView(mModel, R.layout.fragment_order_refund_page);
	}

}
