/*
 * Lists a store's services in an ExiuStorePackageView. The view is made in onCreateView, but data
 * loads only when setModel is called. setModel queries the services for the store stored under
 * Keys.StoreDetailModel and fills the view in the callback.
 */
package com.ixradex.fragment.acr.store;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.product.QueryStoreServicesRequest;
import com.ixradex.model.store.StoreViewModel;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.view.ExiuStorePackageView;

import java.util.List;

import net.base.components.utils.CallBack;
import net.base.components.utils.ExiuCallBack;

public class StoreServiceFragment extends BaseFragment{

	private ExiuStorePackageView exiuStoreServiceView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		exiuStoreServiceView = new ExiuStorePackageView(getActivity());

		return exiuStoreServiceView;
	}


	/**
	 * Requires the model to be stored first, since getStoreId is called on it, and the view to
	 * exist by the time the response arrives, since onSuccess writes into it.
	 */
	public void setModel() {
		StoreViewModel model = (StoreViewModel)get(Keys.StoreDetailModel);
		QueryStoreServicesRequest queryStoreServicesRequest= new QueryStoreServicesRequest();
		queryStoreServicesRequest.setStoreId(model.getStoreId());

		CallBack exiuCallBack = new ExiuCallBack() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object result) {
				List datas = (List) result;
				exiuStoreServiceView.initView(datas, 1, "name", "products");
			}
		};
		ExiuNetWorkFactory.getInstance().productQueryStoreServices(queryStoreServicesRequest,exiuCallBack);

	}


}
