/*
 * Shows the cart in an ExiuShoppingCartView built from items saved in a per-user preferences file,
 * with the item count under "count" and each item's JSON under the keys "1" to the count. Each
 * time the tab becomes visible or unhidden it registers a local receiver and then sends
 * MESSAGE_SHOPING. The receiver reloads the items into the view and unregisters itself, so each
 * showing causes one refresh. The right header action is passed on to the cart view.
 */
package com.ixradex.fragment.mer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixradex.Const;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.acrorder.SubmitBuyCartRequest;
import com.ixradex.model.acrstore.AcrStoreBuyCartViewModel;
import com.ixradex.net.netutils.GsonHelper;
import com.ixradex.util.SPHelper;
import com.ixradex.view.ExiuShoppingCartView;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车
 */
public class MerShopingFragement extends BaseFragment {

	private MerMainFragment merMainFragment;
	private ExiuShoppingCartView cartView;
	/**
	 * Static, so it is shared by every instance, and it is replaced with a new request on each
	 * getSelectProduct call.
	 */
	private static SubmitBuyCartRequest submitBuyCartRequest;

	/**
	 * The same action is used as the receiver's filter and as the broadcast sent on each showing.
	 */
	public static String MESSAGE_SHOPING = "com.EXIU.MESSAGE_SHOPING";

	public MerShopingFragement() {
	}

	public MerShopingFragement(MerMainFragment merMainFragment) {
		this.merMainFragment = merMainFragment;

	}

	public static MerShopingFragement newInstance(MerMainFragment merMainFragment) {
		return new MerShopingFragement(merMainFragment);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Recovers the parent when the system re-created this fragment through the no-argument
		// constructor.
		if (merMainFragment == null && getParentFragment() instanceof MerMainFragment) {
			merMainFragment = (MerMainFragment) getParentFragment();
		}
		cartView = new ExiuShoppingCartView(getActivity());
		cartView.initView(getSelectProduct(), merMainFragment, true);

		return cartView;
	}

	@Override
	public void clickRight() {
		cartView.clickRight();
	}

	private SubmitBuyCartRequest getSelectProduct() {
		submitBuyCartRequest = new SubmitBuyCartRequest();
		// The preferences file name is the user name plus "shopCar". With a count of 2, keys "1"
		// and "2" are parsed; with a count of 0 the list is empty.
		SPHelper sp = SPHelper.getInstance(Const.getUSER().getUserName() + "shopCar");
		int productCount = sp.getInt("count", 0);

		List<AcrStoreBuyCartViewModel> lists = new ArrayList<AcrStoreBuyCartViewModel>();

		for (int i = 1; i <= productCount; i++) {
			String json = sp.getString(String.valueOf(i), "");
			AcrStoreBuyCartViewModel product = GsonHelper.fromJson(json, AcrStoreBuyCartViewModel.class);
			lists.add(product);
		}

		submitBuyCartRequest.setAcrStoreList(lists);

		return submitBuyCartRequest;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The cartView check skips hints that arrive before onCreateView has built the view.
		if (isVisibleToUser && cartView != null) {
			registBroadcasetReceiver();
			sendBroadcast();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden && cartView != null) {
			registBroadcasetReceiver();
			sendBroadcast();
		}
	}

	public void registBroadcasetReceiver() {

		IntentFilter intentFilter = new IntentFilter(MESSAGE_SHOPING);

		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, intentFilter);

	}

	public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			final String action = intent.getAction();

			if (action.equals(MESSAGE_SHOPING)) {

				// Reloads the items from preferences, then unregisters so the receiver fires once;
				// the next showing registers it again.
				cartView.refrash(getSelectProduct());
				if (broadcastReceiver != null) {
					LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(
							broadcastReceiver);
				}

			}
		}
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Also unregisters here in case the view is destroyed before the broadcast is delivered.
		if (broadcastReceiver != null) {
			LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(
					broadcastReceiver);
		}
	}

	private void sendBroadcast() {
		Intent i = new Intent(MESSAGE_SHOPING);
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(i);
	}
}
