/*
 * Shows a customer's vehicle condition as a list with one row per engine record, taken from the
 * StoreCustomerViewModel stored under MerCustomerDetailFragment2.ModelKey. Each row shows the
 * record's date above a nested ScrollListView that lists the description of each result in that
 * record.
 */
package com.ixradex.fragment.mer.home.customer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixradex.R;
import com.ixradex.component.common.ScrollListView;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.storecustomer.CustomerOBDEngineViewModel;
import com.ixradex.model.storecustomer.OBDEngineResultViewModel;
import com.ixradex.model.storecustomer.StoreCustomerViewModel;

import net.base.components.exiulistview.MyBaseAdapter;
import net.base.components.exiulistview.MyViewHolder;

public class MerCustomerOBDInfoFragment extends BaseFragment {

	@Override
	public CharSequence getPageTitle() {
		return "车辆状况";
	}
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The ListView is built in code, not inflated, and is returned even when no customer model
		// is found, so the page is then simply empty.
		final ListView listView = new ListView(activity);
		final StoreCustomerViewModel storeCustomerViewModel = this.get(MerCustomerDetailFragment2.ModelKey);
		if(storeCustomerViewModel != null){
			listView.setAdapter(new MyBaseAdapter<CustomerOBDEngineViewModel>(storeCustomerViewModel.getoBDEngine()) {
				@Override
				public MyViewHolder<CustomerOBDEngineViewModel> getMyViewHolder() {
					return new MyViewHolder<CustomerOBDEngineViewModel>() {
						private ScrollListView list;
						private TextView date;

						@Override
						public View getView() {
							// getView inflates the row once and keeps its two child views in the
							// holder's fields, so setData can fill them without looking them up
							// again.
							View inflate = inflater.inflate(R.layout.mercustomerobdinfofragment, null);
							list = (ScrollListView)inflate.findViewById(R.id.list);
							date = (TextView)inflate.findViewById(com.ixradex.cardragonking.R.id.date);
							return inflate;
						}

						@Override
						public void setData(final CustomerOBDEngineViewModel data, int position, View convertView, ViewGroup parent) {
							date.setText(data.getDate());
							// Each bind sets a new inner adapter, so the nested list always holds
							// data.getResult() of the record now bound to this row and nothing
							// from an earlier bind.
							list.setAdapter(new MyBaseAdapter<OBDEngineResultViewModel>(data.getResult()) {
								@Override
								public MyViewHolder<OBDEngineResultViewModel> getMyViewHolder() {
									return new MyViewHolder<OBDEngineResultViewModel>() {
										private TextView error;

										@Override
										public View getView() {
											View inflate = inflater.inflate(R.layout.obdengineresultviewmodel, null);
											error = (TextView) inflate.findViewById(R.id.error);
											return inflate;
										}

										@Override
										public void setData(OBDEngineResultViewModel data, int position, View convertView, ViewGroup parent) {
											// Only the description of each result is shown.
											error.setText(data.getDesc());
										}
									};
								}
							});
						}
					};
				}
			});

		}


		return listView;

	}
}
