/*
 * Shows an order confirmation form for buying store products, either from the shopping cart or as
 * a single product with a quantity spinner, and then submits it. The constructor binds request
 * properties to widget ids and button ids to method names. doAfterViewReady casts the view model
 * to the buy-cart request, fills the goods list, and wires the quantity spinner and the
 * pickup/delivery switch so that each change refreshes the list and rewrites the total, with
 * postage also asking for freight. submitOrder copies the address into the request, checks
 * quantity and address, posts the order, and on success opens the payment page. setFragment must
 * be called before any button or callback uses the fragment.
 */
package com.ixradex.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.component.ExiuMerGoodsListViewCtr;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.fragment.mer.MerMainFragment;
import com.ixradex.fragment.pay.OwnerPaymentFragment;
import com.ixradex.fragment.purchase.MerHarvestAddressFragment;
import com.ixradex.model.acrorder.AcrBuyProductViewModel;
import com.ixradex.model.acrorder.GetFreightRequest;
import com.ixradex.model.acrorder.SubmitBuyCartRequest;
import com.ixradex.model.acrstore.AcrStoreBuyCartViewModel;
import com.ixradex.model.pay.OrderPaymentViewModel;
import com.ixradex.model.pay.TradeType;
import com.ixradex.model.store.StoreConsigneeAddressViewModel;
import com.ixradex.net.ExiuNetWorkFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.base.components.ExiuEditView;
import net.base.components.ExiuNumSpinCtrl;
import net.base.components.ExiuSwitchCtrl;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.ToastUtil;

public class ExiuMerOrderDetailView extends ExiuEditView
{

	/**
	 * Host fragment used to pass values to and launch the address and payment screens and to pop
	 * the back stack; it is null until setFragment is called.
	 */
	private BaseFragment fragment;

	/**
	 * Comma-separated labels for the transport switch; the listener below treats the left option
	 * as pickup and the right option as delivery.
	 */
	private static final String SEND = "自取,快递";

	/**
	 * True while delivery is selected; it decides whether freight is requested and whether an
	 * address is required at submit. Because it starts true, the first load fetches freight
	 * whenever a contact is present.
	 */
	private boolean isShowAdr = true;

	/**
	 * Quantity spinner, assigned only for a single-product order; for cart orders it is never
	 * assigned.
	 */
	private ExiuNumSpinCtrl ctrl;

	/**
	 * Same object as m_ViewModel, cast once in doAfterViewReady and then shared by all the
	 * listeners and callbacks.
	 */
	private SubmitBuyCartRequest buyCartRequest;

	public ExiuMerOrderDetailView(Context context)
	{
		super(context);
		// Maps each request property name to the id of the widget that shows it, for the base
		// view's model binding.
		m_ViewMap.put("contact", R.id.goodsname);

		m_ViewMap.put("phone", com.ixradex.cardragonking.R.id.phone);

		m_ViewMap.put("addressAreaName", com.ixradex.cardragonking.R.id.address);

		m_ViewMap.put("buynum", R.id.exiunum);

		m_ViewMap.put("deliveryType", R.id.order_transportmode);
		m_ViewMap.put("buyerRemark", R.id.order_buyer_remark);
		// The strings match the public methods submitOrder and comeInAddress below; keep them in
		// step if either method is renamed.
		m_BtnlistnerMap.put(R.id.buttonsure, "submitOrder");
		m_BtnlistnerMap.put(R.id.rightin, "comeInAddress");
	}

	/**
	 * Passes the current request under the key buyCartRequest and opens the address selection
	 * screen on top of this one.
	 */
	public void comeInAddress()
	{
		this.fragment.put("buyCartRequest", buyCartRequest);
		this.fragment.launch(true, MerHarvestAddressFragment.class);

	}

	@Override
	protected void doAfterViewReady()
	{
		super.doAfterViewReady();
		// The cast assumes the view model is a SubmitBuyCartRequest.
		buyCartRequest = (SubmitBuyCartRequest) m_ViewModel;
		final ExiuMerGoodsListViewCtr exiuMerGoodsListView = (ExiuMerGoodsListViewCtr) this.findViewById(R.id.order_product_list);
		exiuMerGoodsListView.setBaseFragment(fragment);

		exiuMerGoodsListView.setInputValue(buyCartRequest);
		exiuMerGoodsListView.initView();

		final TextView allPriceView = (TextView) this.findViewById(R.id.allnum);

		final RelativeLayout relativeLayout = (RelativeLayout) this.findViewById(R.id.singleGoodsnum);
		// A cart order can hold many products with their own counts, so the single quantity row is
		// hidden; a single-product order shows it.
		if (buyCartRequest.isShopCar())
		{
			relativeLayout.setVisibility(View.GONE);
		}
		else
		{
			relativeLayout.setVisibility(View.VISIBLE);
			ctrl = (ExiuNumSpinCtrl) this.findViewById(R.id.exiunum);

			ctrl.initView(buyCartRequest.getBuynum(), false);
			ctrl.setNumListener(new net.base.components.ExiuNumSpinCtrl.changeNumListener() {

				@Override
				public void getNum(Number num)
				{
					List<AcrStoreBuyCartViewModel> acrStoreList = buyCartRequest.getAcrStoreList();
					for (AcrStoreBuyCartViewModel acrStoreBuyCartViewModel : acrStoreList)
					{
						List<AcrBuyProductViewModel> products = acrStoreBuyCartViewModel.getProducts();
						for (AcrBuyProductViewModel acrBuyProductViewModel : products)
						{
							// Every product in every store gets the new count. Example: spinning
							// to 3 sets each product count to 3, and postage then recomputes
							// freight and the total.
							acrBuyProductViewModel.setCount((Integer) num);
						}
					}

					postage(exiuMerGoodsListView, buyCartRequest, allPriceView);

				}
			});
		}

		final LinearLayout addressLayout = (LinearLayout) this.findViewById(R.id.leftlin);
		final LinearLayout noAddressLayout = (LinearLayout) this.findViewById(R.id.leftNoaddress);
		ExiuSwitchCtrl exiuSwitchCtrl = (ExiuSwitchCtrl) this.findViewById(R.id.order_transportmode);

		exiuSwitchCtrl.initView(SEND);
		exiuSwitchCtrl.setOnSelectListener(new ExiuSwitchCtrl.OnSelectListener() {

			@Override
			public void onSelectedRight()
			{
				// 快递
				isShowAdr = true;
				// The address entry arrow is shown only for delivery.
				findViewById(R.id.rightin).setVisibility(View.VISIBLE);

				// Switching mode refreshes the list and total locally without sending a new
				// freight request.
				exiuMerGoodsListView.refrash(buyCartRequest, isShowAdr);
				allPriceView.setText("" + exiuMerGoodsListView.allPrice());
			}

			@Override
			public void onSelectedLeft()
			{
				// 自取
				isShowAdr = false;
				findViewById(R.id.rightin).setVisibility(View.GONE);

				exiuMerGoodsListView.refrash(buyCartRequest, isShowAdr);
				allPriceView.setText("" + exiuMerGoodsListView.allPrice());
			}
		});

		// A non-null, non-empty contact shows the filled address block; otherwise the
		// empty-address prompt is shown.
		if (buyCartRequest.getContact() != null && !"".equals(buyCartRequest.getContact()))
		{
			addressLayout.setVisibility(View.VISIBLE);
			noAddressLayout.setVisibility(View.GONE);
		}
		else
		{
			addressLayout.setVisibility(View.GONE);
			noAddressLayout.setVisibility(View.VISIBLE);
		}

		// Initial freight and total calculation, run once the switch and address blocks are set.
		postage(exiuMerGoodsListView, buyCartRequest, allPriceView);

		restoreFromModel();
		registerBtnListener();
	}

	public void setFragment(BaseFragment fragment)
	{
		this.fragment = fragment;
	}

	/**
	 * Builds a freight request keyed store id to (product id to count), plus the province name. It
	 * asks the server for per-store freight only when delivery is on and a contact exists;
	 * otherwise it refreshes the list and total at once. Example: store 5 holding product 11 x2
	 * and product 12 x1 gives {5: {11: 2, 12: 1}}. When freight is fetched, the refresh happens
	 * later, in the callback.
	 */
	private void postage(final ExiuMerGoodsListViewCtr ctr, final SubmitBuyCartRequest m_buyCartRequest, final TextView allPriceView)
	{
		GetFreightRequest getFreightRequest = new GetFreightRequest();
		// Without a store list, the request goes out with no products and no province.
		if (buyCartRequest.getAcrStoreList() != null)
		{

			Map<Integer, Map<Integer, Integer>> Storemap = new HashMap<Integer, Map<Integer, Integer>>();
			for (AcrStoreBuyCartViewModel acrStoreBuyCartViewModel : buyCartRequest.getAcrStoreList())
			{
				List<AcrBuyProductViewModel> products = acrStoreBuyCartViewModel.getProducts();

				Map<Integer, Integer> ProductMaps = new HashMap<Integer, Integer>();

				for (AcrBuyProductViewModel acrBuyProductViewModel : products)
				{
					ProductMaps.put(acrBuyProductViewModel.getProductId(), acrBuyProductViewModel.getCount());
				}
				Storemap.put(acrStoreBuyCartViewModel.getAcrStoreId(), ProductMaps);
			}
			getFreightRequest.setProducts(Storemap);
			getFreightRequest.setProvinceName(buyCartRequest.getProviceName());
		}

		if (isShowAdr && m_buyCartRequest.getContact() != null)
		{
			ExiuCallBack exiuCallBack = new ExiuCallBack() {
				@Override
				public void onSuccess(Object result)
				{
					// Each store's sumFreight is set from the entry found under its store id in
					// string form; the list and total are redrawn afterwards.
					Map<Integer, Double> StoreMap = (Map) result;
					if (StoreMap != null)
					{

						for (AcrStoreBuyCartViewModel acrStoreBuyCartViewModel : m_buyCartRequest.getAcrStoreList())
						{
							acrStoreBuyCartViewModel.setSumFreight(StoreMap.get("" + acrStoreBuyCartViewModel.getAcrStoreId()).doubleValue());
						}

					}

					ctr.refrash(m_buyCartRequest, isShowAdr);
					allPriceView.setText("" + ctr.allPrice());
				}
			};
			ExiuNetWorkFactory.getInstance().acrOrderGetFreight(getFreightRequest, exiuCallBack);

		}
		else
		{
			ctr.refrash(m_buyCartRequest, isShowAdr);
			allPriceView.setText("" + ctr.allPrice());
		}
		// The passed request replaces the cached field; every call in this class passes that same
		// field.
		buyCartRequest = m_buyCartRequest;
	}

	/**
	 * Reads the form back into the model, builds the consignee address from the cached request,
	 * and submits. The address check applies only when delivery is selected.
	 */
	public void submitOrder()
	{
		saveToModel();

		SubmitBuyCartRequest subuyCartRequest = (SubmitBuyCartRequest) m_ViewModel;
		// Runs when the server returns the order ids. It confirms with a toast, tells cart screens
		// to refresh for cart orders, then opens the payment page with the ids and sets the
		// after-payment handler.
		ExiuCallBack<List<String>> exiuCallBack = new ExiuCallBack<List<String>>() {

			@Override
			public void onSuccess(List<String> result)
			{
				ToastUtil.showShort(getContext().getString(R.string.suc_submit));
				if (buyCartRequest.isShopCar())
				{
					// Two broadcasts go out: one for the shopping data refresh and one under the
					// goods detail view's cart action.
					Intent intent = new Intent("REFRASH_SHOPPING_DATA");
					LocalBroadcastManager.getInstance(BaseMainActivity.getActivity()).sendBroadcast(intent);
					LocalBroadcastManager.getInstance(BaseMainActivity.getActivity()).sendBroadcast(new Intent(ExiuMerGoodsDetailView.SHOPING_CAR));
				}

				if (result != null)
				{

					// 自营商品订单支付页面
					OrderPaymentViewModel value = new OrderPaymentViewModel();

					value.setOrderId(result);
					value.setTradeType(TradeType.AcrOrder.getValue());

					fragment.put("OrderPaymentViewModel", value);
					fragment.launch(true, OwnerPaymentFragment.class);

					// The handler is registered right after the payment fragment is launched.
					requestPayAcrOrder(result);
				}
			}
		};
		// The store id comes from the globally held current store, not from the form.
		subuyCartRequest.setStoreId(Const.getSTORE().getStoreId());

		subuyCartRequest.setPaymentType(subuyCartRequest.getPaymentType());

		StoreConsigneeAddressViewModel acrOrderAddressViewModel = new StoreConsigneeAddressViewModel();

		acrOrderAddressViewModel.setPhone(buyCartRequest.getPhone());

		acrOrderAddressViewModel.setContact(buyCartRequest.getContact());

		acrOrderAddressViewModel.setAddress(buyCartRequest.getDetailAddress());

		acrOrderAddressViewModel.setSltAreaName(buyCartRequest.getSltAreaName());

		acrOrderAddressViewModel.setProviceName(buyCartRequest.getProviceName());
		subuyCartRequest.setAddress(acrOrderAddressViewModel);
		subuyCartRequest.setAcrStoreList(buyCartRequest.getAcrStoreList());
		// 控制页面,根据是否是取货还是送货标签.

		if (!subuyCartRequest.isShopCar() && ctrl.getInputValue() == null)
		{
			ToastUtil.showShort(BaseMainActivity.getActivity().getString(R.string.vfy_input_number));
			return;
		}

		// Delivery requires a non-empty contact; pickup submits without one.
		if (isShowAdr)
		{
			// 自营地址不为空，才能提交订单.
			if (subuyCartRequest.getAddress() != null && acrOrderAddressViewModel.getContact() != null
					&& !acrOrderAddressViewModel.getContact().isEmpty())
			{
				ExiuNetWorkFactory.getInstance().acrOrderSubmitBuyCartGetOrderIds(subuyCartRequest, exiuCallBack);
			}
			else
			{
				ToastUtil.showShort("亲，你还没填写地址");
			}

		}
		else
		{
			ExiuNetWorkFactory.getInstance().acrOrderSubmitBuyCartGetOrderIds(subuyCartRequest, exiuCallBack);
		}

	}

	/**
	 * Registers a static listener on the payment screen. When payment finishes, whatever the
	 * outcome, the stack pops back to the main store fragment and a local broadcast switches to
	 * the order centre.
	 */
	private void requestPayAcrOrder(final List<String> result)
	{
		OwnerPaymentFragment.setOnPayFinishListener(new OwnerPaymentFragment.OnPayFinishListener() {
			@Override
			public void onPayFinished(Boolean successful)
			{
				fragment.popStack(MerMainFragment.class.getName());

				Intent intent = new Intent("MER_CART_PAY_TO_ORDER_CENTER");
				LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
			}
		});
	}

}
