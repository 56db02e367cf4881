/*
 * Menu of four after-sales options for one order. Each tap stores the order model received under
 * "model", plus the matching EnumAfterServiceType code under "type". It then launches
 * MerOrderChooseServiceDetailFragment, which reads both keys in its onCreate.
 */
package com.ixradex.fragment.mer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixradex.R;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.acrorder.AcrOrderDetailViewModel;
import com.ixradex.model.enums.EnumAfterServiceType;

public class MerOrderChooseServiceFragment extends BaseFragment
{
	private static final String TAG = MerOrderChooseServiceFragment.class.getSimpleName();
	

	private RelativeLayout mReturnRl;
	private RelativeLayout mRefundRl;
	private RelativeLayout mExchangeRl;
	private RelativeLayout mRepairRl;
	private AcrOrderDetailViewModel mModel;
	
	

	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The model is kept as received and passed on unchanged to the detail screen.
		mModel=(AcrOrderDetailViewModel) get("model");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_mer_fragment_choose_service, container, false);	
		initView(view);
		return view;
	}
	
	
	private void initView(View view)
	{
		mReturnRl = (RelativeLayout) view.findViewById(R.id.mer_fragment_choose_service_return_layout);
		mRefundRl = (RelativeLayout) view.findViewById(R.id.mer_fragment_choose_service_refund_layout);
		mExchangeRl = (RelativeLayout) view.findViewById(R.id.mer_fragment_choose_service_exchange_layout);
		mRepairRl = (RelativeLayout) view.findViewById(R.id.mer_fragment_choose_service_repair_layout);
		
		// All four rows share one listener, which tells them apart by view id.
		mReturnRl.setOnClickListener(onClickListener);
		mRefundRl.setOnClickListener(onClickListener);
		mExchangeRl.setOnClickListener(onClickListener);
		mRepairRl.setOnClickListener(onClickListener);
	}
	
	private View.OnClickListener onClickListener=new View.OnClickListener()
	{
		public void onClick(View v)
		{
			int id = v.getId();
			if (id == R.id.mer_fragment_choose_service_return_layout)
			{
				// Both values are stored before launch because the detail fragment reads them in
				// onCreate. Leaving out "type" would break its int unboxing.
				put("model", mModel);
				// RETURNS_REFUNDS and REFUNDS make the detail screen fetch and require a refund
				// amount; EXCHANGE and MAINTENANCE do not.
				put("type", EnumAfterServiceType.RETURNS_REFUNDS);
				launch(true, MerOrderChooseServiceDetailFragment.class);
			}
			else if (id == R.id.mer_fragment_choose_service_refund_layout)//仅退款
			{
				put("model", mModel);
				put("type", EnumAfterServiceType.REFUNDS);
				launch(true, MerOrderChooseServiceDetailFragment.class);
			}
			else if (id == R.id.mer_fragment_choose_service_exchange_layout)
			{
				put("model", mModel);
				put("type", EnumAfterServiceType.EXCHANGE);
				launch(true, MerOrderChooseServiceDetailFragment.class);
			}
			else if (id == R.id.mer_fragment_choose_service_repair_layout)
			{
				put("model", mModel);
				put("type", EnumAfterServiceType.MAINTENANCE);
				launch(true, MerOrderChooseServiceDetailFragment.class);
			}
		};
	};
}
