/*
 * Builds the store owner's home page. It has a city header that can offer a one-time switch to the
 * located city, an ad banner queried for the user's area, shortcut tiles, a demand entry with an
 * unread badge, and a message broadcast receiver. Every tile, banner item and the demand entry
 * navigates by calling launch on mainFragment. The city-switch and paper dialogs are gated by
 * static flags in Const, so once a flag is set that dialog is not shown again. onDestroy
 * disconnects the IM client and unregisters the receiver.
 */
package com.ixradex.fragment.acr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.database.table.Area;
import com.ixradex.exiucarowner.wxapi.ShareManager;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.fragment.demand.DemandHomeFragment;
import com.ixradex.fragment.message.AcrCustomerManageFragment;
import com.ixradex.fragment.message.ExiuMessageFragment;
import com.ixradex.fragment.product.AcrProductManageFragment;
import com.ixradex.model.ad.AdViewModel;
import com.ixradex.model.ad.QueryAdRequest;
import com.ixradex.model.enums.EnumAdType;
import com.ixradex.model.enums.EnumShareType;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.net.netutils.ClientCommonInfo;
import com.ixradex.net.netutils.GsonHelper;
import com.ixradex.rc.IMClient;
import com.ixradex.rc.MsgBroadCastReveiver;
import com.ixradex.rc.model.Message;
import com.ixradex.util.CityHelper;
import com.ixradex.util.DialogHelper;
import com.ixradex.util.ExiuPaperUtil;
import com.ixradex.util.LBSInfo;
import com.ixradex.util.ModelConverterHelper;
import com.ixradex.util.SPHelper;

import java.util.List;

import net.base.components.ExiuBanner;
import net.base.components.IExiuSelectView;
import net.base.components.sdk.view.CityTitleHeader;
import net.base.components.sdk.view.Header;
import net.base.components.utils.CollectionUtil;
import net.base.components.utils.ExiuCallBack;

/**
 * Home tab of the store owner's main screen. The tiles and the banner open their pages through
 * mainFragment, which the one-argument constructor and newInstance set, or onCreateView when the
 * page was restored without one.
 */
public class AcrHomeFragment extends BaseFragment {
	/**
	 * Unread-demand badge. initDemand hides it, and only requestDemandUnread makes it visible.
	 */
	private TextView demandTip;
	/**
	 * Host whose launch method opens every page reached from this screen.
	 */
	private BaseFragment mainFragment;
	public AcrHomeFragment() {
	}

	/**
	 * Lint is suppressed because fragments are expected to have only a no-argument constructor. A
	 * system-recreated instance goes through the no-argument one instead.
	 */
	@SuppressLint("ValidFragment")
	public AcrHomeFragment(BaseFragment ownerMainFragment) {
		this.mainFragment = ownerMainFragment;
	}

	public static AcrHomeFragment newInstance(BaseFragment ownerMainFragment) {
		AcrHomeFragment fragment = new AcrHomeFragment(ownerMainFragment);

		return fragment;
	}


	@Override
	public void clickRightIcon() {
		ShareManager.doShare(EnumShareType.AcrStoreIndex);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only an AcrMainFragment parent is adopted. Any other parent leaves mainFragment as it
		// was.
		if (mainFragment == null && getParentFragment() instanceof AcrMainFragment) {
			mainFragment = (AcrMainFragment) getParentFragment();
		}
		final View view = inflater.inflate(R.layout.fragment_acr_home, null);
		CityTitleHeader exiuViewHeader = (CityTitleHeader) view.findViewById(net.base.R.id.header);
		final IExiuSelectView.SelectItemModel selectModel = Area.getSelectModel2();
		exiuViewHeader.cityViewInit(selectModel);
		final TextView city=exiuViewHeader.getTvCtryView();
		city.setText(CityHelper.getCity());
		// The located place is built as "province,city" when the two differ. For example, province
		// P and city C give "P,C", while equal names give just the city. That string is compared
		// with the user's saved area name. A mismatch shows the switch dialog only if the flag is
		// unset. A match sets the flag, so a later mismatch in this process shows nothing.
		if (LBSInfo.getInstance().getBdLocation() != null) {
			String province = LBSInfo.getInstance().getProvince();
			String locationCity = LBSInfo.getInstance().getCity();

			if (!province.equals(locationCity))
				locationCity = province + "," + locationCity;
			if(!(locationCity.equals(Const.getUSER().getAreaName()))){
				if(!Const.hasShowCityChangeDialog){
					Const.hasShowCityChangeDialog=true;
					DialogHelper.citySwitchoverDialog(Const.getUSER().getAreaName(),locationCity,city);
					}
			}else{
				Const.hasShowCityChangeDialog=true;
			}
		}
		// When the header reports a new value, the selected area is saved. Only a successful save
		// refreshes the city label and reloads the banner for the new area.
		exiuViewHeader.setOnchangeTextview(new Header.onChangeTextview() {
			@Override
			public void getvalues(String value) {
				boolean b = CityHelper.saveUserCity(selectModel.getSelectedValues());
				if (b) {
					city.setText(CityHelper.getCity());
					initBanner(view);
				}
			}
		});

		initBanner(view);
		
		// 黄页
		ImageView yellow_page = (ImageView) view
				.findViewById(R.id.htm_yellow_page);
		final ImageView message = (ImageView) view.findViewById(R.id.htm_message);
		ImageView order = (ImageView) view.findViewById(R.id.htm_order);
		ImageView client = (ImageView) view.findViewById(R.id.htm_client);
		ImageView commodity = (ImageView) view.findViewById(R.id.htm_commodity);
		// One listener serves all five tiles. It maps the clicked view id to the fragment class to
		// launch.
		View.OnClickListener l = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Class fragment = null;

				int id = v.getId();
				if (id == R.id.htm_yellow_page) {
					fragment = AcrStoreQueryFragment.class;
				} else if (id == R.id.htm_message) {
					// Stores launchType 0 with put before the message page is launched.
					put("launchType", 0);
					fragment = ExiuMessageFragment.class;
				} else if (id == R.id.htm_client) {
					fragment = AcrCustomerManageFragment.class;
				} else if (id == R.id.htm_commodity) {
					fragment = AcrProductManageFragment.class;
				} else if (id == R.id.htm_order) {
					fragment = AcrOrderCenterFragment.class;
				}
				mainFragment.launch(true,fragment);
			}
		};
		yellow_page.setOnClickListener(l);
		message.setOnClickListener(l);
		order.setOnClickListener(l);
		commodity.setOnClickListener(l);
		client.setOnClickListener(l);
		// Registered on the application context, once per view. onDestroy unregisters with the
		// same context.
		mMessageBroadCastReveiver.unRegiser(getActivity().getApplicationContext());
		mMessageBroadCastReveiver.registerTo(getActivity()
				.getApplicationContext());
		
		// Shows the paper dialog, then sets the static flag so later views of this page skip it.
		if(!Const.hasShowExiuPaperDailog){
			ExiuPaperUtil.ShowExiuPaperDailog();
			Const.hasShowExiuPaperDailog=true;
		}
		//要求
		initDemand(view);
		return view;
	}

	/**
	 * 广告
	 * 
	 * @param view
	 */
	private void initBanner(View view) {
		// Runs on first view creation and again after each successful city change, so the banner
		// reflects the current area.
		final ExiuBanner mBanner = (ExiuBanner) view
				.findViewById(com.ixradex.cardragonking.R.id.banner_main_default);
		// Copies the user's area code into the shared ClientCommonInfo before the ad query is
		// sent.
		ClientCommonInfo.getInstance().setAreaCode(Const.getUSER().getAreaCode());

		QueryAdRequest request = new QueryAdRequest();
		request.setAdType(EnumAdType.AcrStore_Index);
		ExiuNetWorkFactory.getInstance().queryAd(request, new ExiuCallBack() {
			@Override
			public void onSuccess(Object result) {
				if (result != null) {
					// The click handler indexes models by banner position, so it relies on the
					// banner items keeping the order of models.
					final List<AdViewModel> models = (List) result;
					mBanner.init(ModelConverterHelper.adToImageInfo(models), new BGABanner.Delegate() {
						@Override
						public void onBannerItemClick(BGABanner bgaBanner, View view, Object item, int position) {
							models.get(position).goNext(mainFragment);
						}
					});
				}
			}
		});
	}

	/**
	 * Wires the demand entry, which launches with false unlike the tiles. It hides the badge, then
	 * fires the unread-count and role requests.
	 */
	private void initDemand(View view) {
		RelativeLayout demandHome = (RelativeLayout) view
				.findViewById(R.id.demand_home);
		demandHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mainFragment.launch(false,DemandHomeFragment.class);
			}
		});
		demandTip = (TextView) view.findViewById(R.id.demand_home_tv_tip);
		demandTip.setVisibility(View.GONE);
		requestDemandUnread();
		requestPoster();
	}

	/**
	 * Asks for the current store's unread demand count. A count of 3 shows the badge with "3",
	 * while 0 leaves it hidden.
	 */
	private void requestDemandUnread() {
		ExiuNetWorkFactory
				.getInstance()
				.requirePublishGetUnReadCount(
						Const.getACRSTORE().getStoreId(), new ExiuCallBack<Integer>() {

							@Override
							public void onSuccess(Integer result) {
								if (result >= 1) {
									demandTip.setVisibility(View.VISIBLE);
									demandTip.setText("" + result);
								}
							}
						});
	}

	/**
	 * Saves the user's roles as JSON under "DEMAND_POSTER". An empty or null list leaves any
	 * previously saved value untouched.
	 */
	private void requestPoster() {
		ExiuNetWorkFactory.getInstance().requirePublishQueryUserRoles(
				new ExiuCallBack<List<String>>() {

					@Override
					public void onSuccess(List<String> result) {
						if (!CollectionUtil.isEmpty(result)) {
							SPHelper.getInstance().putString(
									"DEMAND_POSTER", GsonHelper.toJson(result));
						}
					}
				});
	}

	/**
	 * Both overrides only delegate to super, so message handling is whatever MsgBroadCastReveiver
	 * does.
	 */
	private MsgBroadCastReveiver mMessageBroadCastReveiver = new MsgBroadCastReveiver() {
		@Override
		protected void onUserCheckMessage(Context context,
				Message bayMessageBean) {
			super.onUserCheckMessage(context, bayMessageBean);
		}

		@Override
		protected void onNewMsgArrive(Context context, Message bayMessageBean) {
			super.onNewMsgArrive(context, bayMessageBean);
		}

	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		IMClient.getInstance().disconnect();
		// Unregisters from the application context, the same one used at registration in
		// onCreateView.
		mMessageBroadCastReveiver.unRegiser(getActivity().getApplicationContext());
	}

}
