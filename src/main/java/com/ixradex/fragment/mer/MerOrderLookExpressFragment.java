/*
 * Shows the logistics page for an order. The shared express view is filled from the model. Then
 * the own-delivery layout or the third-party express layout is revealed according to the order's
 * delivery type.
 */
package com.ixradex.fragment.mer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixradex.R;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.acrorder.AcrOrderViewModel;
import com.ixradex.model.enums.EnumDeliveryType;
import com.ixradex.view.MerOrderLookExpressView;

public class MerOrderLookExpressFragment extends BaseFragment
{
	private static final String TAG = MerOrderLookExpressFragment.class.getSimpleName();
	
	private AcrOrderViewModel mModel;
	private LinearLayout mExpressOtherLayout;
	private LinearLayout mExpressMeLayout;
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mModel = (AcrOrderViewModel) get("model");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_mer_order_look_express, container, false);
		initView(view);
		return view;
	}
	
	//根据物流方式显示对应的布局
		private void displayUI(String type)
		{
			// The delivery type must be non-null because equals is called on it. A value matching
			// neither constant leaves both layouts hidden.
			if(type.equals(EnumDeliveryType.Express)){
				mExpressOtherLayout.setVisibility(View.VISIBLE);
			}
			else if(type.equals(EnumDeliveryType.Self)){
				mExpressMeLayout.setVisibility(View.VISIBLE);
			}
		}
	
	private void initView(View view)
	{
		MerOrderLookExpressView page = (MerOrderLookExpressView) view.findViewById(R.id.order_express_page_view);
		// If no model was passed, nothing is filled and both layouts keep their layout-file
		// visibility.
		if(mModel!=null){
			page.initView(mModel,R.layout.view_mer_order_look_express);
			
			mExpressOtherLayout=(LinearLayout) view.findViewById(R.id.mer_order_express_other_layout);
			mExpressMeLayout=(LinearLayout) view.findViewById(R.id.mer_order_express_me_layout);
			// Both layouts are hidden first, so displayUI can make at most one of them visible.
			mExpressOtherLayout.setVisibility(View.GONE);
			mExpressMeLayout.setVisibility(View.GONE);
			
			displayUI(mModel.getDeliveryType());
		}
        
	}
}
