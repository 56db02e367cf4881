/*
 * Shows one store on a map, choosing the map view by the "storeType" argument. For "acrstore" and
 * "merstore", the "storeMapLocation" value is wrapped in a one-item list and marked on the path
 * view. For "ownerstore", the path view is hidden and the route-plan view is shown and built for
 * that location. The map lifecycle callbacks are forwarded to whichever views were looked up.
 */
package com.ixradex.fragment.acr.store;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixradex.R;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.acrstore.AcrStoreViewModel;
import com.ixradex.model.store.StoreViewModel;

import java.util.ArrayList;
import java.util.List;

import net.base.components.mapview.ExiuMapRoutePlanView;
import net.base.components.mapview.ExiuMyPathView;

/**
 * 门店地图Fragment
 */
public class StoreMapFragment extends BaseFragment{

	private ExiuMapRoutePlanView mapPlanView;
	private ExiuMyPathView myPathView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_mer_store_map, null);
		initView(view);
		return view;
	}

	/**
	 * 根据storeType显示门店位置或路线规划地图
	 * @param view
	 */
	private void initView(View view) {
		String storeType=(String) get("storeType");
		// storeType must be set, since equals is called on it; an unknown type leaves both map
		// fields null, so the lifecycle methods skip them.
		if(storeType.equals("acrstore")){
			StoreViewModel mapdataMode = (StoreViewModel)get("storeMapLocation");
			List<StoreViewModel> datas=new ArrayList<StoreViewModel>();
			datas.add(mapdataMode);
			myPathView = (ExiuMyPathView)view.findViewById(R.id.location_mapView);
			myPathView.initView(false);
			myPathView.setOtherPoints(datas);
		}else if(storeType.equals("merstore")){
			// In this branch the location is read as an AcrStoreViewModel rather than a
			// StoreViewModel.
			AcrStoreViewModel mapdataMode = (AcrStoreViewModel)get("storeMapLocation");
			List<AcrStoreViewModel> datas=new ArrayList<AcrStoreViewModel>();
			datas.add(mapdataMode);
			myPathView = (ExiuMyPathView)view.findViewById(R.id.location_mapView);
			myPathView.initView(false);
			myPathView.setOtherPoints(datas);
		}else if(storeType.equals("ownerstore")){
			StoreViewModel mapdataMode = (StoreViewModel)get("storeMapLocation");
			// Both views come from the same layout, so the path view is also kept here and
			// receives the lifecycle calls while hidden.
			myPathView = (ExiuMyPathView)view.findViewById(R.id.location_mapView);
			mapPlanView=(ExiuMapRoutePlanView) view.findViewById(R.id.location_mapPlanView);
			myPathView.setVisibility(View.GONE);
			mapPlanView.setVisibility(View.VISIBLE);
			mapPlanView.initView(getActivity(), mapdataMode);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(myPathView!=null)
			myPathView.onDestoryMap();
		if(mapPlanView!=null)
			mapPlanView.onDestoryMap();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(myPathView!=null)
			myPathView.onPauseMap();
		if(mapPlanView!=null)
			mapPlanView.onPauseMap();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(myPathView!=null)
			myPathView.onResumeMap();
		if(mapPlanView!=null)
			mapPlanView.onResumeMap();
	}
}
