/*
 * Hosts a logistics template view set up with the current ACR store id and the "form" argument,
 * and forwards the right-hand title action to it.
 */
package com.ixradex.fragment.acr.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixradex.Const;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.view.ExiuLogisticsTemplateView;

public class AcrShoppingFragment extends BaseFragment {
	
	private ExiuLogisticsTemplateView view;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=new ExiuLogisticsTemplateView(getActivity());
		String form = (String) get("form");
		int request=Const.getACRSTORE().getStoreId();
		
		view.initView(request,getActivity(),form);
		view.setFragment(this);
		return view;
	}
	
	@Override
	public void clickRight() {
		// Needs onCreateView to have run first, since view is only assigned there.
		view.clickRight();
	}
	
}
