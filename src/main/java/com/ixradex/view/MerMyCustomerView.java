/*
 * Shows a store's customers in a pull-to-refresh list, either current honoured customers or
 * history customers depending on the flag passed to setFragment. setFragment must be called before
 * initView, because initView reads that flag and the fragment. Each page request queries the
 * current store's customers with the honoured filter set from the flag. Row buttons open a chat or
 * send an invite SMS, and launch the coupon screen or request an upgrade. Tapping a row opens the
 * detail screen through the manage fragment, and a local broadcast reloads the list.
 */
package com.ixradex.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.component.common.CircleImageView;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.fragment.mer.coupon.CouponMainFragment;
import com.ixradex.fragment.message.MerCustomerDetailFragment;
import com.ixradex.fragment.message.MerCustomerManageFragment;
import com.ixradex.model.store.StoreCustomerRequest;
import com.ixradex.model.storecustomer.QueryStoreCustomerRequest;
import com.ixradex.model.storecustomer.StoreCustomerViewModel;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.rc.IMChatHelper;
import com.ixradex.util.ImageViewHelper;
import com.ixradex.util.PhoneListHelper;
import com.ixradex.util.UIHelper;

import net.base.components.ExiuPullToRefresh;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.Page;
import net.base.components.utils.ToastUtil;

public class  MerMyCustomerView extends LinearLayout {
	private ExiuPullToRefresh exiuPullToRefresh;
	private PhoneListHelper mPhoneListHelper;
	private BaseFragment fragment;
	/**
	 * Any local broadcast with the action registered in registBroadcasetReceiver reloads the whole
	 * list. It relies on exiuPullToRefresh, which initView assigns right after registering.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			exiuPullToRefresh.refresh();
		}
	};

	public MerMyCustomerView(Context context) {
		super(context);
	}

	public MerMyCustomerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private MerCustomerManageFragment customerMangageFragment;
	/**
	 * False shows current customers and true shows history customers. It picks the query filter,
	 * the row button labels and the click actions.
	 */
	private boolean historyCustomer = false;

	/**
	 * Must run before initView. It supplies the mode and the fragments used to build the phone
	 * helper and to launch follow-up screens.
	 */
	public void setFragment(BaseFragment fragment, boolean historicalVisitors, MerCustomerManageFragment customerMangageFragment) {
		this.historyCustomer = historicalVisitors;
		this.fragment = fragment;
		this.customerMangageFragment = customerMangageFragment;
	}

	public void initView() {
		registBroadcasetReceiver();
		LayoutInflater factory = LayoutInflater.from(getContext());
		View view = factory.inflate(R.layout.view_personmessage_listview, this);
		exiuPullToRefresh = (ExiuPullToRefresh) view.findViewById(R.id.personmessage);
		final QueryStoreCustomerRequest queryStoreCustomerRequest = new QueryStoreCustomerRequest();
		queryStoreCustomerRequest.setStoreId(Const.getSTORE().getStoreId());
		// The phone helper is built only for current customers. History rows never call it, so in
		// that mode it stays null.
		if (!historyCustomer) {
			mPhoneListHelper = new PhoneListHelper(fragment);
		}
		exiuPullToRefresh.initView(new ExiuPullToRefresh.IExiuPullToRefreshListener() {
			@Override
			public void getData(Page page, ExiuCallBack exiuCallBack) {
				// The honoured flag is set again on every page request, so current customers query
				// with true and history customers with false.
				if (historyCustomer) {
					queryStoreCustomerRequest.setHonoured(false);
				} else {
					queryStoreCustomerRequest.setHonoured(true);
				}
				ExiuNetWorkFactory.getInstance().storeCustomerQuery(page, queryStoreCustomerRequest, exiuCallBack, null);
			}

			@Override
			public View getItemView(int position, View convertView, ViewGroup parent, Object object) {
				return getCustomerMessageItem(convertView, object);
			}
		});
		exiuPullToRefresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list position is one past the item index, so tapping position 1 opens item
				// 0. The chosen model and the mode are handed to the manage fragment before the
				// detail screen is launched.
				customerMangageFragment.put("storeCustomerViewModel", exiuPullToRefresh.getItems().get(position - 1));
				customerMangageFragment.put("historyCustomer", historyCustomer);
				customerMangageFragment.launch(true, MerCustomerDetailFragment.class);
			}
		});
	}

	/**
	 * Builds or reuses the row view for one StoreCustomerViewModel. It rebinds every label and
	 * both click handlers, because a reused row still carries the previous customer's data.
	 */
	private View getCustomerMessageItem(View convertView, Object object) {

		final StoreCustomerViewModel customerViewModel = (StoreCustomerViewModel) object;

		ViewHodler hodler = null;
		// A new row inflates the layout and caches its child views in a holder stored as the
		// view's tag. A reused row reads that holder back.
		if (convertView == null) {
			hodler = new ViewHodler();
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_mer_customer_view_item, null);
			hodler.accountIdView = (TextView) convertView.findViewById(R.id.accountId);
			hodler.nameView = (TextView) convertView.findViewById(com.ixradex.cardragonking.R.id.name);
			hodler.carNameView = (TextView) convertView.findViewById(R.id.carname);
			hodler.circleImageView = (CircleImageView) convertView.findViewById(net.base.R.id.icon);
			hodler.imButton = (Button) convertView.findViewById(R.id.imbutton);
			hodler.commentButton = (Button) convertView.findViewById(R.id.pushcoupon);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}

		// History rows always get the chat label on the IM button. Current rows show chat only for
		// active users and the invite label otherwise.
		if (historyCustomer)// 历史客户
		{
			hodler.commentButton.setText("升级贵宾");
			hodler.imButton.setText("聊天");

		} else {
			hodler.commentButton.setText("推券");
			if (customerViewModel.getUser().isActivity()) {
				hodler.imButton.setText("聊天");
			} else {
				hodler.imButton.setText("邀请上线");
			}
		}

		hodler.imButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Active users open a chat keyed by the c_ prefix and their user id. Other users
				// are sent the model's invite text by SMS to their phone.
				if (customerViewModel.getUser().isActivity()) {
					IMChatHelper.initChat("c_", customerViewModel.getUser().getUserId());
				} else {
					PhoneListHelper.sendMsg(customerViewModel.getUser().getPhone(), customerViewModel.getInviteSms());
				}

			}
		});

		if (historyCustomer) {
			hodler.commentButton.setEnabled(true);
			hodler.commentButton.setTextColor(Color.WHITE);
		} else {
			hodler.commentButton.setEnabled(true);
			hodler.commentButton.setTextColor(Color.WHITE);
		}

		hodler.commentButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				// In history mode this button asks the server to upgrade the user to honoured for
				// the current store, then shows a toast and reloads the list on success. In
				// current mode it passes the user id and nickname to the manage fragment and opens
				// the coupon screen.
				if (historyCustomer) {
					ExiuCallBack exiuCallBack = new ExiuCallBack() {
						@Override
						public void onSuccess(Object result) {
							ToastUtil.showShort("邀请已发送");
							exiuPullToRefresh.refresh();
						}

					};

					StoreCustomerRequest customerRequest = new StoreCustomerRequest();
					customerRequest.setUserId(customerViewModel.getUser().getUserId());
					customerRequest.setStoreId(Const.getSTORE().getStoreId());
					ExiuNetWorkFactory.getInstance().upgradeToHonoured(customerRequest, exiuCallBack);
				} else {
					customerMangageFragment.put("fromCustomer", true);
					customerMangageFragment.put("customerUserId", customerViewModel.getUser().getUserId());
					customerMangageFragment.put("customerUserName", customerViewModel.getUser().getNickName());
					customerMangageFragment.launch(true, CouponMainFragment.class);

				}
			}
		});
		// History rows show the phone through UIHelper.handleUserName. Current rows show the name
		// the phone helper resolves for that phone, and the model keeps that same name as its
		// changed phone, or an empty string in history mode.
		hodler.accountIdView.setText(historyCustomer ? UIHelper.handleUserName(customerViewModel.getUser().getPhone()) : mPhoneListHelper.phoneName(customerViewModel.getUser().getPhone()));
		customerViewModel.setChangePhone(historyCustomer?"":mPhoneListHelper.phoneName(customerViewModel.getUser().getPhone()));
		hodler.nameView.setText(customerViewModel.getRemark());
		hodler.carNameView.setText(customerViewModel.getUser().getCarCodeName());
		ImageViewHelper.displayImage(
				hodler.circleImageView,
				ImageViewHelper.getFirstUrlFromPicStorages(customerViewModel.getUser().getHeadPortrait()),
				R.drawable.personal_user_head);

		return convertView;
	}


	/***
	 * 注册刷新数据广播
	 */
	public void registBroadcasetReceiver() {

		LocalBroadcastManager.getInstance(BaseMainActivity.getActivity().getApplicationContext()).registerReceiver(broadcastReceiver, new IntentFilter("REFRASH_DATA"));
	}

	/**
	 * Removes the receiver added by registBroadcasetReceiver, so the list stops reloading on the
	 * broadcast.
	 */
	public void unregisterReceiver() {
		if (broadcastReceiver != null)
			LocalBroadcastManager.getInstance(BaseMainActivity.getActivity()).unregisterReceiver(broadcastReceiver);
	}

	/**
	 * Caches one row's child views so a reused row skips the lookups. commentButton holds the
	 * coupon or upgrade action, and imButton the chat or invite action.
	 */
	static class ViewHodler {
		public TextView accountIdView;
		public TextView nameView;
		public TextView carNameView;
		public CircleImageView circleImageView;
		public Button commentButton;
		public Button imButton;
	}
}
