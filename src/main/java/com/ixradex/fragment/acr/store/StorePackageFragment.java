/*
 * Lists a store's packages: it reads the store model stored under Keys.StoreDetailModel, queries
 * the packages for that store id, and fills an ExiuStorePackageView with the returned list.
 */
package com.ixradex.fragment.acr.store;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.product.QueryPackagesRequest;
import com.ixradex.model.store.StoreViewModel;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.view.ExiuStorePackageView;

import java.util.List;

import net.base.components.utils.CallBack;
import net.base.components.utils.ExiuCallBack;

public class StorePackageFragment extends BaseFragment{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final ExiuStorePackageView exiuStoreServiceView = new ExiuStorePackageView(getActivity());

		// Without a stored model no request is sent and the view stays empty; StoreMainFragment
		// stores the model before attaching the pager, so it is present when this tab is created
		// from there.
		if(get(Keys.StoreDetailModel) != null){
			StoreViewModel model = (StoreViewModel)get(Keys.StoreDetailModel);
			CallBack exiuCallBack = new ExiuCallBack() {

				@SuppressWarnings("unchecked")
				@Override
				public void onSuccess(Object result) {
					List datas = (List) result;
					// The view is filled only once the response arrives; it is returned to the
					// caller before then.
					exiuStoreServiceView.initView(datas, 2, "name", "packageItems");
				}
			};
			QueryPackagesRequest request=new QueryPackagesRequest();
			request.setStoreId(model.getStoreId());
			ExiuNetWorkFactory.getInstance().queryPackages(request, exiuCallBack);
		}
		return exiuStoreServiceView;
	}
}
