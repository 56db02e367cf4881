/*
 * Shows a store's per-customer trade statistics in a pull-to-refresh list. initView must be called
 * after construction, since the constructors inflate nothing. It inflates the list layout into
 * this view and gives the list two callbacks: one loads each requested page for the given store
 * from the network, and the other builds a row for each item. Rows reuse recycled views through a
 * holder kept in each view's tag.
 */
package com.ixradex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixradex.R;
import com.ixradex.model.acrorder.StoreTradeStatisticViewModel;
import com.ixradex.net.ExiuNetWorkFactory;

import net.base.components.ExiuPullToRefresh;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.Page;

public class CustomerTradingView extends LinearLayout {
	Page<StoreTradeStatisticViewModel> page;

	public CustomerTradingView(Context context) {
		super(context);
	}

	public CustomerTradingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initView(final int storeId) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View contentView = inflater.inflate(
				R.layout.view_personmessage_listview, this);
		ExiuPullToRefresh exiuPullToRefresh = (ExiuPullToRefresh) contentView
				.findViewById(R.id.personmessage);
		exiuPullToRefresh.initView(new ExiuPullToRefresh.IExiuPullToRefreshListener() {
			@Override
			public void getData(Page page, ExiuCallBack exiuCallBack) {
				ExiuNetWorkFactory.getInstance().acrOrderQueryStoreTrade(page,
						storeId, exiuCallBack);
			}

			@Override
			public View getItemView(int position, View convertView,
					ViewGroup parent, Object object) {
				return getSystemMessageItem(convertView, object);
			}
		});
	}

	private View getSystemMessageItem(View convertView, Object object) {
		// The list passes each item as Object; anything other than StoreTradeStatisticViewModel
		// fails this cast.
		StoreTradeStatisticViewModel customerOrderStViewModel = (StoreTradeStatisticViewModel) object;
		ViewHodler hodler;
		// A row is inflated and its text views are looked up only when nothing is recycled;
		// recycled rows get the same views back from the tag.
		if (convertView == null) {
			hodler = new ViewHodler();
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.view_mer_customer_trading_item, null);
			hodler.usernameTextView = (TextView) convertView
					.findViewById(com.ixradex.cardragonking.R.id.username);
			hodler.countTextView = (TextView) convertView
					.findViewById(com.ixradex.cardragonking.R.id.count);
			hodler.allmoneyTextView = (TextView) convertView
					.findViewById(R.id.moneny);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		hodler.usernameTextView.setText(customerOrderStViewModel.getName());
		// A trade count of 3, for example, shows as 共3笔交易; the amount is appended to 总计： as string
		// concatenation renders it.
		hodler.countTextView.setText("共"
				+ customerOrderStViewModel.getTradeCount() + "笔交易");
		hodler.allmoneyTextView.setText("总计："
				+ customerOrderStViewModel.getTradeAmount());
		return convertView;

	}

	static class ViewHodler {
		public TextView userIdTextView;
		public TextView usernameTextView;
		public TextView countTextView;
		public TextView allmoneyTextView;
	}
}
