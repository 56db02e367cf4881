/*
 * Shows an editable store-detail view whose kind depends on the app mode. In ACR mode it builds an
 * auto-parts detail view and fills it after fetching the ACR store by the current store id. In
 * merchant mode it builds a store detail view and fills it at once from the "storeData" value. The
 * right-hand title action is forwarded to whichever view was built, so both methods must see the
 * same mode.
 */
package com.ixradex.fragment.acr.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.acrstore.AcrStoreViewModel;
import com.ixradex.model.store.StoreViewModel;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.view.ExiuDataAutoPartsDetailView;
import com.ixradex.view.ExiuDataStoreDetailView;

import net.base.components.utils.ExiuCallBack;

public class AcrMerchantFragment extends BaseFragment {

	private ExiuDataAutoPartsDetailView exiuDataAutoPartsDetailView;
	private ExiuDataStoreDetailView exiuDataStoreDetailView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(Const.isAcr()){
			// The view is returned before the request completes, so it appears empty until
			// onSuccess calls initView with the fetched model.
			exiuDataAutoPartsDetailView=new ExiuDataAutoPartsDetailView(BaseMainActivity.getActivity(),this,4,null);
			int storeID=Const.getACRSTORE().getStoreId();
			ExiuCallBack exiuCallBack = new ExiuCallBack() {
				@Override
				public void onSuccess(Object result) {
					AcrStoreViewModel model = (AcrStoreViewModel) result;
					exiuDataAutoPartsDetailView.initView(model, R.layout.view_dat_autoparts_edit);
				}
			};
			ExiuNetWorkFactory.getInstance().getAcrStore(storeID, exiuCallBack);
			return exiuDataAutoPartsDetailView;
		}else if(Const.isMer()){
			exiuDataStoreDetailView=new ExiuDataStoreDetailView(BaseMainActivity.getActivity(), this, 4, null);
			StoreViewModel model = (StoreViewModel) get("storeData");
			exiuDataStoreDetailView.initView(model, R.layout.view_dat_store_edit);
			return exiuDataStoreDetailView;
		}
		// When neither mode applies, no view is built, and clickRight then calls nothing.
		return null;
	}
	
	@Override
	public void clickRight() {
		if(Const.isAcr()){
			exiuDataAutoPartsDetailView.clickRight();
		}else if(Const.isMer()){
			exiuDataStoreDetailView.clickRight();
		}
	}
}
