/*
 * Shows a shopping cart of products grouped by store and lets the user tick single products, whole
 * stores or everything. It shows the total of the ticked items, and either deletes them or sends
 * them to checkout. initView inflates the layout and must run before any other method, because
 * every handler reads the views and adapter it sets up. All state lives in m_model: the adapter,
 * the row views and the checkbox handlers change the same product objects' check flags and counts.
 * After each change, getSettlementDate followed by getallPrice recomputes the total. Deletions and
 * count changes are written back through ShoppingCartHelper, and a local broadcast caught by the
 * receiver registered at checkout removes the ticked items.
 */
package com.ixradex.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.fragment.purchase.MerStoreDetailFragment;
import com.ixradex.fragment.purchase.MerStoreQueryFragment;
import com.ixradex.fragment.purchase.MerSureOrderDetailFragment;
import com.ixradex.model.acrorder.AcrBuyProductViewModel;
import com.ixradex.model.acrorder.SubmitBuyCartRequest;
import com.ixradex.model.acrstore.AcrStoreBuyCartViewModel;
import com.ixradex.model.store.StoreConsigneeAddressViewModel;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.net.netutils.GsonHelper;
import com.ixradex.util.CommonUtil;
import com.ixradex.util.ImageViewHelper;
import com.ixradex.util.ShoppingCartHelper;
import com.ixradex.util.dialog.RepickDialog;

import java.util.ArrayList;
import java.util.List;

import net.base.components.ExiuNumSpinCtrl;
import net.base.components.sdk.view.TitleHeader;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.ToastUtil;

public class ExiuShoppingCartView extends LinearLayout {

	/**
	 * Store list of the current m_model; reassigned in refrash and doDelete when m_model is
	 * replaced, so the adapter and this field point at the same list.
	 */
	private List<AcrStoreBuyCartViewModel> acrStoreList;

	private BaseFragment basefragment = null;
	private SubmitBuyCartRequest m_model;

	private ListView storeListView;
	private StoreGoodsAdapter adapter;
	/**
	 * Running sum written by getallPrice; reset to zero at the start of every call, so it only
	 * holds the last computed total.
	 */
	private double acrStorePrice;

	private LinearLayout bootomLayout, noGoodsLayout;

	private static final String BTN_COUNT = "结算";
	private TitleHeader viewHeader;

	private LinearLayout totalbottom;
	private LinearLayout deletebottom;

	private CheckBox all_pick, delete_all_pick;
	private TextView tv_totalprice, tv_total;

	/**
	 * Single listener shared by the delete text, the checkout area and the buy button; it tells
	 * them apart by view id.
	 */
	private OnclickListener clickListener = new OnclickListener();

	/**
	 * True in checkout mode, where the total bar and all_pick are shown; false in edit mode, where
	 * the delete bar and delete_all_pick are shown. isChoseChecks reads it to pick which
	 * select-all box to update.
	 */
	private boolean isDeleteOrder = true;

	public ExiuShoppingCartView(Context context) {
		super(context);
		ShoppingCartHelper
				.getShoppingCart(BaseMainActivity.getActivity());

	}

	/**
	 * Neither constructor inflates the layout; initView must be called before the view is used.
	 */
	public ExiuShoppingCartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Toggles between checkout mode and edit mode, swapping the bottom bars and the header's right
	 * text. Each branch flips isDeleteOrder before calling isChoseChecks, so the select-all box of
	 * the mode being entered is synced with the products' current flags. Returning to checkout
	 * mode also recomputes the total, which the edit-mode bar does not show.
	 */
	public void clickRight() {
		if (isDeleteOrder) {
			viewHeader.setRightText(getContext().getString(R.string.finish));
			totalbottom.setVisibility(View.GONE);
			deletebottom.setVisibility(View.VISIBLE);
			isDeleteOrder = false;
			isChoseChecks(m_model);
		} else {
			viewHeader.setRightText(getContext().getString(com.ixradex.cardragonking.R.string.edit));
			totalbottom.setVisibility(View.VISIBLE);
			deletebottom.setVisibility(View.GONE);
			isDeleteOrder = true;
			isChoseChecks(m_model);
			tv_totalprice.setText("¥ "
					+ CommonUtil.doubleNum(getallPrice(getSettlementDate(m_model))));
		}

	}

	/**
	 * 初始化界面
	 */

	public void initView(SubmitBuyCartRequest model, BaseFragment fragment,
			boolean isFirst) {
		// Binds the view to model and fragment, inflates the layout into this view and wires the
		// listeners. With a non-empty store list it shows the list and the header's right text;
		// otherwise it shows the empty-cart layout and hides the right text with INVISIBLE, which
		// keeps its space in the header. isFirst hides the back button. The total starts at zero
		// whatever check flags the products already carry.
		this.m_model = model;
		this.basefragment = fragment;
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.view_mer_shopping_cart_view, this);
		viewHeader = (TitleHeader) view.findViewById(R.id.viewheader1);

		storeListView = (ListView) view.findViewById(R.id.storelist);
		noGoodsLayout = (LinearLayout) view.findViewById(R.id.nogoods);
		bootomLayout = (LinearLayout) view.findViewById(net.base.R.id.bottom);
		Button buyButton = (Button) view.findViewById(R.id.buygoods);
		buyButton.setOnClickListener(clickListener);
		acrStoreList = m_model.getAcrStoreList();
		adapter = new StoreGoodsAdapter();

		totalbottom = (LinearLayout) view.findViewById(R.id.totalbottom);
		deletebottom = (LinearLayout) view.findViewById(R.id.deletebottom);

		all_pick = (CheckBox) view.findViewById(R.id.all_pick);
		delete_all_pick = (CheckBox) view.findViewById(R.id.delete_all_pick);
		tv_totalprice = (TextView) view.findViewById(R.id.tv_totalprice);
		tv_total = (TextView) view.findViewById(R.id.tv_total);

		TextView tv_delete = (TextView) view.findViewById(R.id.tv_delete);
		tv_delete.setOnClickListener(clickListener);

		LinearLayout linearLayout = (LinearLayout) view
				.findViewById(R.id.total_right);
		linearLayout.setOnClickListener(clickListener);
		if (acrStoreList != null && acrStoreList.size() > 0) {
			storeListView.setVisibility(View.VISIBLE);
			bootomLayout.setVisibility(View.VISIBLE);
			noGoodsLayout.setVisibility(View.GONE);
			viewHeader.getRightTextView().setVisibility(View.VISIBLE);
			adapter.setData(acrStoreList);
			storeListView.setAdapter(adapter);

		} else {
			noGoodsLayout.setVisibility(View.VISIBLE);
			storeListView.setVisibility(View.GONE);
			bootomLayout.setVisibility(View.GONE);
			viewHeader.getRightTextView().setVisibility(View.INVISIBLE);
		}
		tv_total.setText(BTN_COUNT);
		tv_totalprice.setText("¥ 0.0");

		if (isFirst) {
			viewHeader.getBackView().setVisibility(View.GONE);
		} else {
			viewHeader.getBackView().setVisibility(View.VISIBLE);
		}
		// Fires on user taps and on setChecked calls from isChoseChecks. Checking ticks every
		// store and product, then recomputes the total; selectAllCheck writes ¥ 0.0 first, which
		// the next line overwrites. Unchecking clears every flag only when all products were still
		// ticked, meaning the user unchecked the box. If isChoseChecks unchecked it because one
		// product was unticked, isAllcheck is already false, and selectAllCheck(null, false) only
		// redraws, so the other ticks survive.
		all_pick.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton,
					boolean b) {

				// With a missing or empty store list the tap is undone after a toast.
				if (m_model.getAcrStoreList() == null
						|| m_model.getAcrStoreList().size() <= 0) {
					ToastUtil.showShort(getContext().getString(
							R.string.vfy_nothing_in_cart));
					all_pick.setChecked(false);
					return;
				}
				if (b) {
					selectAllCheck(m_model, true);
					tv_totalprice.setText("¥ "
							+ CommonUtil.doubleNum(getallPrice(getSettlementDate(m_model))));
				} else {
					if (isAllcheck(m_model)) {
						selectAllCheck(m_model, false);
					} else {
						selectAllCheck(null, false);
					}

				}

			}
		});
		// Same logic as all_pick but for edit mode, except that the total is not recomputed; the
		// total bar is hidden there, and clickRight recomputes it on leaving edit mode.
		delete_all_pick.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton,
					boolean b) {

				if (m_model.getAcrStoreList() == null
						|| m_model.getAcrStoreList().size() <= 0) {
					ToastUtil.showShort(getContext().getString(
							R.string.vfy_nothing_in_cart));
					delete_all_pick.setChecked(false);
					return;
				}
				if (b) {
					selectAllCheck(m_model, true);
				} else {
					if (isAllcheck(m_model))
						selectAllCheck(m_model, false);
					else {
						selectAllCheck(null, false);

					}
				}

			}
		});

	}

	/**
	 * 判断是否全选
	 */
	private boolean isAllcheck(SubmitBuyCartRequest buyCartRequest) {
		// Returns true only when the store list is non-empty and every product in every store is
		// ticked, and returns false at the first unticked product. Store-level check flags are not
		// consulted. Example: store A with two ticked products and store B with one unticked
		// product gives false.
		boolean allChecked = false;
		List<AcrStoreBuyCartViewModel> acrStoreBuyCartViewModels = buyCartRequest
				.getAcrStoreList();
		if (acrStoreBuyCartViewModels != null
				&& acrStoreBuyCartViewModels.size() > 0) {
			for (AcrStoreBuyCartViewModel acrStoreBuyCartViewModel : acrStoreBuyCartViewModels) {

				List<AcrBuyProductViewModel> acrBuyProductViewModels = acrStoreBuyCartViewModel
						.getProducts();
				for (AcrBuyProductViewModel acrBuyProductViewModel : acrBuyProductViewModels) {
					if (acrBuyProductViewModel.isCheckPrt() == false) {
						return allChecked;
					}
				}
			}
			allChecked = true;
		}
		return allChecked;
	}

	/**
	 * 全选
	 */

	private void selectAllCheck(SubmitBuyCartRequest model, boolean isSelectall) {

		// With a model, sets every store's and product's check flag to isSelectall, resets the
		// shown total to zero and rebinds the adapter to the model's list; callers that select all
		// write the real total afterwards. With null, nothing changes except the list redraw,
		// which is how unchecking a select-all box leaves individual ticks alone.
		if (model != null) {
			List<AcrStoreBuyCartViewModel> listacrStores = model
					.getAcrStoreList();
			if (listacrStores != null && listacrStores.size() > 0) {
				int acrStoreNum = listacrStores.size();
				for (int i = 0; i < acrStoreNum; i++) {
					AcrStoreBuyCartViewModel storeBuyCartViewModel = listacrStores
							.get(i);
					storeBuyCartViewModel.setCheck(isSelectall);

					List<AcrBuyProductViewModel> products = storeBuyCartViewModel
							.getProducts();

					for (AcrBuyProductViewModel acrBuyProductViewModel : products) {
						acrBuyProductViewModel.setCheckPrt(isSelectall);

					}
				}
			}
			tv_totalprice.setText("¥ 0.0");
			adapter.setData(model.getAcrStoreList());
		}
		adapter.notifyDataSetChanged();

	}

	/**
	 * 判断单品是否全部选中
	 */
	private void isChoseChecks(SubmitBuyCartRequest model) {

		// Mirrors isAllcheck onto the select-all box of the current mode. setChecked runs that
		// box's listener only when its state changes. A fully ticked cart checks it, which
		// reselects everything and leaves the flags as they were. A partly ticked cart unchecks
		// it, which takes the selectAllCheck(null, false) path.
		if (isAllcheck(model)) {
			if (isDeleteOrder) {
				all_pick.setChecked(true);
			} else {
				delete_all_pick.setChecked(true);
			}
		} else {
			if (isDeleteOrder) {
				all_pick.setChecked(false);
			} else {
				delete_all_pick.setChecked(false);
			}
		}
	}

	/**
	 * 清楚选中数据
	 * 
	 * @param m_models
	 *            此集合有用户传进来
	 */
	private SubmitBuyCartRequest deleteData(SubmitBuyCartRequest m_models) {
		// Rebuilds the cart without the ticked products: each store keeps only its unticked
		// products, and a store left with none is dropped. The new store objects copy only name,
		// id and products, so store flags and allprice are not carried over, while the kept
		// products are the same objects. The result replaces m_model and is saved after clearDate.
		// Example: store A with ticked p1 and unticked p2, plus store B with only ticked p3, gives
		// a cart holding A with p2.
		ShoppingCartHelper.clearDate();

		SubmitBuyCartRequest saveBuyCartRequest = new SubmitBuyCartRequest();
		if (m_models != null) {
			int storeNum = m_models.getAcrStoreList().size();
			List<AcrStoreBuyCartViewModel> cartViewModels = new ArrayList<AcrStoreBuyCartViewModel>();
			for (int i = 0; i < storeNum; i++) {
				AcrStoreBuyCartViewModel buyCartViewModel = m_models
						.getAcrStoreList().get(i);
				int goodsNum = buyCartViewModel.getProducts().size();
				List<AcrBuyProductViewModel> productViewModels = new ArrayList<AcrBuyProductViewModel>();
				for (int j = 0; j < goodsNum; j++) {
					AcrBuyProductViewModel acrBuyProductViewModel = buyCartViewModel
							.getProducts().get(j);
					if (acrBuyProductViewModel.isCheckPrt() == false) {
						productViewModels.add(acrBuyProductViewModel);
					}
				}
				if (productViewModels != null && productViewModels.size() > 0) {
					AcrStoreBuyCartViewModel newAcrStoreBuyCartViewModel = new AcrStoreBuyCartViewModel();
					newAcrStoreBuyCartViewModel.setProducts(productViewModels);
					newAcrStoreBuyCartViewModel.setName(buyCartViewModel
							.getName());
					newAcrStoreBuyCartViewModel.setAcrStoreId(buyCartViewModel
							.getAcrStoreId());
					cartViewModels.add(newAcrStoreBuyCartViewModel);
				}
			}
			saveBuyCartRequest.setAcrStoreList(cartViewModels);
			m_model = saveBuyCartRequest;
		}
		saveDate(saveBuyCartRequest);
		return saveBuyCartRequest;

	}

	/**
	 * 商品总价
	 */
	private double getallPrice(SubmitBuyCartRequest SettlementModels) {
		// Sums price times count over every product in the request; callers pass the output of
		// getSettlementDate, so only ticked products count. Stores with null or empty product
		// lists add nothing. Example: ticked products at 12.5 x 2 and 3.0 x 1 give 28.0, which
		// callers pass through CommonUtil.doubleNum before showing it.
		acrStorePrice = 0.0;
		List<AcrStoreBuyCartViewModel> storeList = SettlementModels
				.getAcrStoreList();
		for (AcrStoreBuyCartViewModel acrStoreBuyCartViewModel : storeList) {
			if (acrStoreBuyCartViewModel.getProducts() != null
					&& acrStoreBuyCartViewModel.getProducts().size() > 0) {
				List<AcrBuyProductViewModel> products = acrStoreBuyCartViewModel
						.getProducts();
				for (AcrBuyProductViewModel acrBuyProductViewModel : products) {
					double priceDouble = 0.0;
					priceDouble = priceDouble + acrBuyProductViewModel.getPrice()
							* acrBuyProductViewModel.getCount();
					acrStorePrice = acrStorePrice + priceDouble;
				}
			}
		}

		return acrStorePrice;
	}

	/**
	 * 获取选中的商品
	 */
	private SubmitBuyCartRequest getSettlementDate(SubmitBuyCartRequest SettlementModels) {

		// Builds a new request holding only the ticked products, grouped under new store objects
		// that copy allprice, id and name; stores with no ticked product are left out. The product
		// objects are shared with the source, so later count or flag changes show in both. A null
		// argument yields a request whose store list was never set.
		SubmitBuyCartRequest getBuyCartRequest = new SubmitBuyCartRequest();
		if (SettlementModels != null) {

			List<AcrStoreBuyCartViewModel> cartViewModels = new ArrayList<AcrStoreBuyCartViewModel>();
			List<AcrStoreBuyCartViewModel> storeList = SettlementModels
					.getAcrStoreList();
			for (AcrStoreBuyCartViewModel acrStoreBuyCartViewModel : storeList) {
				AcrStoreBuyCartViewModel newacrStoreBuyCartViewModel = new AcrStoreBuyCartViewModel();

				List<AcrBuyProductViewModel> products = acrStoreBuyCartViewModel
						.getProducts();
				List<AcrBuyProductViewModel> productViewModels = new ArrayList<AcrBuyProductViewModel>();
				for (AcrBuyProductViewModel acrBuyProductViewModel : products) {
					if (acrBuyProductViewModel.isCheckPrt()) {
						productViewModels.add(acrBuyProductViewModel);

					}
				}
				if (productViewModels != null && productViewModels.size() > 0) {

					newacrStoreBuyCartViewModel
							.setAllprice(acrStoreBuyCartViewModel.getAllprice());
					newacrStoreBuyCartViewModel
							.setAcrStoreId(acrStoreBuyCartViewModel
									.getAcrStoreId());
					newacrStoreBuyCartViewModel
							.setName(acrStoreBuyCartViewModel.getName());
					newacrStoreBuyCartViewModel.setProducts(productViewModels);
					cartViewModels.add(newacrStoreBuyCartViewModel);
				}
			}

			getBuyCartRequest.setAcrStoreList(cartViewModels);
		}

		return getBuyCartRequest;

	}

	/**
	 * Serialises each store to JSON with GsonHelper and saves it through ShoppingCartHelper under
	 * the key i + 1 with index i, so the first store is saved as "1" at index 0. Only the stores
	 * present now are written; deleteData calls clearDate before this when the list may have
	 * shrunk.
	 */
	private void saveDate(SubmitBuyCartRequest m_model) {

		if (m_model != null) {
			List<AcrStoreBuyCartViewModel> cartViewModels = m_model
					.getAcrStoreList();
			if (cartViewModels != null && cartViewModels.size() > 0) {
				for (int i = 0; i < cartViewModels.size(); i++) {
					String data = GsonHelper
							.toJson(cartViewModels.get(i));
					ShoppingCartHelper.saveDate(String.valueOf(i + 1), data, i);
				}
			}
		}
	}

	/**
	 * One product row inside a store row; StoreGoodsAdapter.getView builds a fresh one for every
	 * product each time the list redraws.
	 */
	private class ShoppingCartItemView extends LinearLayout {

		public ShoppingCartItemView(Context context) {
			super(context);
		}

		/**
		 * Fills the row for the product at postion in buyCartViewModel's product list and wires
		 * its checkbox and quantity control. Every change here writes into the shared product
		 * object and then calls adapter.notifyDataSetChanged, which rebuilds all rows. A row keeps
		 * no state of its own beyond that object.
		 */
		public void initView(final AcrStoreBuyCartViewModel buyCartViewModel,
				final int postion, final StoreGoodsAdapter adapter) {

			View view = LayoutInflater.from(getContext()).inflate(
					R.layout.view_mer_shopping_cart_product_lv_item, this);
			final AcrBuyProductViewModel model = buyCartViewModel
					.getProducts().get(postion);
			CheckBox cb_selectproduct = (CheckBox) view
					.findViewById(R.id.cb_selectproduct);
			TextView tv_productname = (TextView) view
					.findViewById(net.base.R.id.tv_productname);
			TextView tv_prices = (TextView) view.findViewById(R.id.tv_prices);
			final ImageView iv_producticon = (ImageView) view
					.findViewById(R.id.iv_producticon);
			tv_productname.setText(model.getName());
			tv_prices.setText("¥" + String.valueOf(model.getPrice()));
			final Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.img);
			ExiuCallBack callBack = new ExiuCallBack() {
				@Override
				public void onSuccess(Object result) {
					Bitmap bm = (Bitmap) result;
					iv_producticon.setImageBitmap(bm);
				}

				@Override
				public void onFailure() {
					super.onFailure();
					iv_producticon.setImageBitmap(bitmap);
				}
			};
			// Shows the first picture URL, with mer_cart as placeholder, when the product has
			// pictures, and the bundled img bitmap otherwise.
			if (model.getPic() != null && model.getPic().size() > 0) {

				ImageViewHelper.displayImage(iv_producticon, ImageViewHelper
						.getFirstUrlFromPicStorages(model.getPic()),
						R.drawable.mer_cart);
			} else {
				iv_producticon.setImageBitmap(bitmap);
			}

			// Sizes the quantity control from the screen: 34.58% of the width and 5% of the
			// height, truncated to int. On a 1080 x 1920 display that gives 373 x 96 pixels.
			WindowManager wm = (WindowManager) getContext().getSystemService(
					Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			int height = wm.getDefaultDisplay().getHeight();
			LinearLayout.LayoutParams layoutParams = new LayoutParams(
					(int) (width * 0.3458), (int) (height * 0.05));

			final ExiuNumSpinCtrl exiuNumSpinCtrl = (ExiuNumSpinCtrl) view
					.findViewById(R.id.unmspin);

			exiuNumSpinCtrl.initView(model.getCount(), false);
			exiuNumSpinCtrl.setLayoutParams(layoutParams);

			// Writes the control's value back into the product, so the count used by the total and
			// by saveDate matches what the control shows after initView.
			model.setCount(exiuNumSpinCtrl.getInputValue().intValue());
			// Tapping the number opens the buyNum dialog instead of editing in place. On ACTION_UP
			// it stores this row's position and field in the shared index and numEditText, and
			// disables the field until the dialog is dismissed. Returning false lets the touch go
			// on to the field's normal handling.
			exiuNumSpinCtrl.getNumEditText().setOnTouchListener(
					new OnTouchListener() {
						@Override
						public boolean onTouch(View view, MotionEvent motionEvent) {
							if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
								index = postion;
								numEditText = (EditText) view;

								numEditText.setEnabled(false);
								buyNum(numEditText);

							}
							return false;
						}
					});

			if (index != -1) {
				if (index == postion) {
					numEditText.requestFocus();
				}
			}
			if (numEditText != null) {
				numEditText.requestFocus();
			}
			// The saved flag is applied before the listener is attached, so restoring it does not
			// run the listener.
			cb_selectproduct.setChecked(model.isCheckPrt());
			// Ticking or unticking a product updates its flag. The store flag is then recomputed
			// as true only if every product in the store is ticked. Finally the list redraws, the
			// mode's select-all box is synced and the total of ticked products is recomputed.
			cb_selectproduct
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(
								CompoundButton compoundButton, boolean b) {
							if (b) {

								model.setCheckPrt(true);

							} else {
								model.setCheckPrt(false);
							}

							buyCartViewModel.setCheck(true);
							List<AcrBuyProductViewModel> products = buyCartViewModel
									.getProducts();

							for (AcrBuyProductViewModel acrBuyProductViewModel : products) {
								if (!acrBuyProductViewModel.isCheckPrt()) {
									buyCartViewModel.setCheck(false);
									break;
								}
							}
							adapter.notifyDataSetChanged();
							isChoseChecks(m_model);
							tv_totalprice.setText("¥ "
									+ CommonUtil.doubleNum(getallPrice(getSettlementDate(m_model))));

						}
					});

			// Both quantity callbacks store the new count, save the whole cart with saveDate,
			// redraw and recompute the total; a count change on an unticked product is saved but
			// leaves the total unchanged.
			exiuNumSpinCtrl.setNumListener(new ExiuNumSpinCtrl.changeNumListener() {

				@Override
				public void getNum(Number num) {
					model.setCount(num.intValue());
					saveDate(m_model);
					adapter.notifyDataSetChanged();
					tv_totalprice.setText("¥ "
							+ CommonUtil.doubleNum(getallPrice(getSettlementDate(m_model))));

				}
			});

			exiuNumSpinCtrl.setShopNumListener(new ExiuNumSpinCtrl.changeShopNumListener() {

				@Override
				public void getShopNum(Number num) {
					model.setCount(num.intValue());
					saveDate(m_model);
					adapter.notifyDataSetChanged();
					tv_totalprice.setText("¥ "
							+ CommonUtil.doubleNum(getallPrice(getSettlementDate(m_model))));

				}
			});
		}

	}

	// 操作按钮点击
	private class OnclickListener implements android.view.View.OnClickListener {
		/**
		 * Dispatches by view id. Checkout collects the ticked products and marks the request as
		 * coming from the cart. If any products are ticked, it registers the refresh receiver
		 * before fetching the default address and launching the order screen; with nothing ticked
		 * it only shows a toast.
		 */
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.tv_delete) {
				doDelete();// 删除键

			} else if (v.getId() == R.id.total_right) {

				SubmitBuyCartRequest buyCartRequest = getSettlementDate(m_model);
				buyCartRequest.setShopCar(true);
				if (buyCartRequest.getAcrStoreList() != null
						&& !buyCartRequest.getAcrStoreList().isEmpty()) {
					registBroadcasetReceiver();
					getDefaleAddress(buyCartRequest);
				} else {
					ToastUtil.showShort("亲，你还没勾选商品");
				}

			} else if (v.getId() == R.id.buygoods) {

				basefragment.launch(false,
						MerStoreQueryFragment.class);
			}

		}

	}

	/**
	 * 获取用户默认地址
	 */
	private void getDefaleAddress(final SubmitBuyCartRequest buyCartRequest) {
		// Fetches the consignee addresses for Const.getSTORE().getStoreId(). On success it copies
		// contact, phone, province, address and area from the default entry into buyCartRequest;
		// addressAreaName is the area name followed by the address. If several entries are default
		// the last wins, and if none is, the request goes on without an address. The request is
		// then put into the fragment under "submitBuyCartRequest" and MerSureOrderDetailFragment
		// is launched.
		ExiuCallBack exiuCallBack = new ExiuCallBack() {
			@Override
			public void onSuccess(Object result) {
				List<StoreConsigneeAddressViewModel> list = (List<StoreConsigneeAddressViewModel>) result;
				if (list != null && !list.isEmpty()) {
					for (StoreConsigneeAddressViewModel addressViewModel : list) {
						if (addressViewModel.isDefault()) {
							buyCartRequest.setContact(addressViewModel
									.getContact());
							buyCartRequest.setPhone(addressViewModel.getPhone());
							buyCartRequest.setProviceName(addressViewModel
									.getProviceName());
							buyCartRequest.setDetailAddress(addressViewModel
									.getAddress());
							buyCartRequest.setSltAreaName(addressViewModel
									.getSltAreaName());
							buyCartRequest.setAddressAreaName(addressViewModel
									.getSltAreaName()
									+ addressViewModel.getAddress());
						}
					}
				}
				basefragment.put("submitBuyCartRequest",
						buyCartRequest);
				basefragment.launch(true,
						MerSureOrderDetailFragment.class);

			}
		};
		ExiuNetWorkFactory.getInstance().getStoreStoreConsigneeAddress(
				Const.getSTORE().getStoreId(), exiuCallBack);
	}

	/**
	 * Adapter with one row per store; setData must be called before the list asks for getCount.
	 * getView ignores the recycled view and inflates a new row with fresh product rows every time,
	 * which is why the ViewHolder lint warning is suppressed.
	 */
	class StoreGoodsAdapter extends BaseAdapter {
		private List<AcrStoreBuyCartViewModel> getList;

		public void setData(List<AcrStoreBuyCartViewModel> list) {

			getList = list;
		}

		@Override
		public int getCount() {

			return getList.size();
		}

		@Override
		public Object getItem(int i) {
			return getList.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {

			final AcrStoreBuyCartViewModel buyCartViewModel = getList.get(i);

			final View inflate = LayoutInflater.from(getContext()).inflate(
					R.layout.view_mer_store_goods_lv_item, null);
			TextView tv_storename = (TextView) inflate
					.findViewById(R.id.tv_storename);
			final CheckBox storeCheckBox = (CheckBox) inflate
					.findViewById(R.id.cb_selectstore);
			LinearLayout goodsLayout = (LinearLayout) inflate
					.findViewById(R.id.goodslayout);
			tv_storename.setText(buyCartViewModel.getName());

			// Tapping the store name puts its acrStoreId into the fragment and opens
			// MerStoreDetailFragment.
			tv_storename.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					basefragment.put("acrStoreId",
							buyCartViewModel.getAcrStoreId());
					basefragment.launch(true,
							MerStoreDetailFragment.class);

				}
			});
			if (buyCartViewModel.getProducts() != null
					&& buyCartViewModel.getProducts().size() > 0) {

				LinearLayout.LayoutParams layoutParams = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				layoutParams.topMargin = 1;
				// Empties the goods container before adding one ShoppingCartItemView per product,
				// each with a 1 pixel top margin.
				goodsLayout.removeAllViews();
				int goodsNum = buyCartViewModel.getProducts().size();
				for (int j = 0; j < goodsNum; j++) {
					ShoppingCartItemView shoppingCartItemView = new ShoppingCartItemView(
							getContext());
					shoppingCartItemView.initView(buyCartViewModel, j, adapter);
					goodsLayout.addView(shoppingCartItemView, layoutParams);
				}

				storeCheckBox.setChecked(buyCartViewModel.isCheck());

				// A click listener rather than a checked-change listener, so the setChecked just
				// above does not trigger it. A tap gives the store flag and every product in the
				// store the box's new state, then redraws, syncs the select-all box and recomputes
				// the total.
				storeCheckBox.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						if (storeCheckBox.isChecked()) {

							buyCartViewModel.setCheck(true);
							List<AcrBuyProductViewModel> products = buyCartViewModel
									.getProducts();
							for (AcrBuyProductViewModel acrBuyProductViewModel : products) {
								acrBuyProductViewModel.setCheckPrt(true);
							}
						} else {

							buyCartViewModel.setCheck(false);
							List<AcrBuyProductViewModel> products = buyCartViewModel
									.getProducts();
							for (AcrBuyProductViewModel acrBuyProductViewModel : products) {
								acrBuyProductViewModel.setCheckPrt(false);
							}
						}
						StoreGoodsAdapter.this.notifyDataSetChanged();
						isChoseChecks(m_model);
						tv_totalprice.setText("¥ "
								+ CommonUtil.doubleNum(getallPrice(getSettlementDate(m_model))));

					}
				});

			}
			return inflate;
		}
	}

	/**
	 * Clears the ticked products and refreshes the list when a "REFRASH_SHOPPING_DATA" local
	 * broadcast arrives.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			clearRefrashGoods();
		}
	};

	/**
	 * Unregisters before registering, so repeated checkout taps leave one registration of the
	 * receiver rather than several.
	 */
	public void registBroadcasetReceiver() {

		LocalBroadcastManager.getInstance(
				BaseMainActivity.getActivity()).unregisterReceiver(broadcastReceiver);
		LocalBroadcastManager.getInstance(
				BaseMainActivity.getActivity()).registerReceiver(
				broadcastReceiver, new IntentFilter("REFRASH_SHOPPING_DATA"));
	}

	/**
	 * Drops the registration when the view leaves the window, so the receiver stops updating a
	 * detached view.
	 */
	@Override
	protected void onDetachedFromWindow() {
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
		super.onDetachedFromWindow();
	}

	/**
	 * Removes the ticked products through deleteData, which also saves the rest, and redraws with
	 * the result.
	 */
	public void clearRefrashGoods() {
		m_model = deleteData(m_model);
		refrash(m_model);

	}

	/**
	 * Replaces the model and binds a new adapter to its list. With items it syncs the select-all
	 * box and recomputes the total; otherwise it switches to the empty-cart layout and hides the
	 * header's right text.
	 */
	public void refrash(SubmitBuyCartRequest mModel) {
		m_model = mModel;

		acrStoreList = m_model.getAcrStoreList();

		if (acrStoreList != null && acrStoreList.size() > 0) {
			noGoodsLayout.setVisibility(View.GONE);
			storeListView.setVisibility(View.VISIBLE);
			bootomLayout.setVisibility(View.VISIBLE);
			viewHeader.getRightTextView().setVisibility(View.VISIBLE);
			adapter = new StoreGoodsAdapter();
			adapter.setData(acrStoreList);
			storeListView.setAdapter(adapter);
			isChoseChecks(m_model);
			tv_totalprice.setText("¥ "
					+ CommonUtil.doubleNum(getallPrice(getSettlementDate(m_model))));
		} else {

			viewHeader.getRightTextView().setVisibility(View.INVISIBLE);
			noGoodsLayout.setVisibility(View.VISIBLE);
			storeListView.setVisibility(View.GONE);
			bootomLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 删除
	 */
	public void doDelete() {
		// Asks for confirmation only when at least one product is ticked. On confirm, deleteData
		// removes the ticked products, saves the rest and replaces m_model. Then the list is
		// rebound or the empty layout shown, and the ExiuMerGoodsDetailView.SHOPING_CAR broadcast
		// is sent in both branches. The total is set to zero because every remaining product is
		// unticked.
		if (haseIsCheck()) {
			RepickDialog dialog = new RepickDialog(getContext());
			dialog.show("确认删除吗？", new RepickDialog.RepickDialogListener() {

				@Override
				public void confirm() {

					acrStoreList = deleteData(m_model)
							.getAcrStoreList();
					if (acrStoreList != null && acrStoreList.size() > 0) {
						adapter = new StoreGoodsAdapter();
						adapter.setData(acrStoreList);
						storeListView.setAdapter(adapter);

						LocalBroadcastManager.getInstance(
								BaseMainActivity.getActivity()).sendBroadcast(
								new Intent(
										ExiuMerGoodsDetailView.SHOPING_CAR));

						isChoseChecks(m_model);
						tv_totalprice.setText("¥ 0.0");
						ToastUtil.showShort(getContext().getString(
								R.string.suc_delete));
					} else {
						LocalBroadcastManager.getInstance(
								BaseMainActivity.getActivity()).sendBroadcast(
								new Intent(
										ExiuMerGoodsDetailView.SHOPING_CAR));
						noGoodsLayout.setVisibility(View.VISIBLE);
						storeListView.setVisibility(View.GONE);
						bootomLayout.setVisibility(View.GONE);
					}

				}
			});
		} else {
			ToastUtil.showShort("亲，你还没勾选删除的商品");
		}

	}

	/**
	 * 判断是否有选中
	 */
	public boolean haseIsCheck() {
		// Returns true at the first ticked product found in any store, and false when no product
		// is ticked.
		boolean isHaveCheck = false;
		List<AcrStoreBuyCartViewModel> storeList = m_model
				.getAcrStoreList();
		for (AcrStoreBuyCartViewModel acrStoreBuyCartViewModel : storeList) {
			List<AcrBuyProductViewModel> products = acrStoreBuyCartViewModel
					.getProducts();
			for (AcrBuyProductViewModel acrBuyProductViewModel : products) {
				if (acrBuyProductViewModel.isCheckPrt()) {
					isHaveCheck = true;
					return isHaveCheck;
				}
			}
		}
		return isHaveCheck;

	}

	/**
	 * Quantity field of the row last tapped; the row's touch listener sets it and buyNum's dialog
	 * writes the chosen number back into it.
	 */
	private EditText numEditText;

	/**
	 * Set by the dialog's confirm button and read by its dismiss listener to choose between the
	 * new and the original number; reset after every dismiss.
	 */
	private boolean numChange = false;

	/**
	 * Position of the last tapped row within its store's product list, or -1 before any tap.
	 */
	private int index = -1;

	/**
	 * Opens a dialog with its own quantity control, starting at the number in numEditText, and
	 * shows the keyboard on it. numEditText must hold an integer string, since Integer.parseInt
	 * throws otherwise. The final text is set in the dismiss listener, so back or outside
	 * dismissals also restore the original number and re-enable the field.
	 */
	public void buyNum(final EditText numEditText) {
		final Dialog dialog = new Dialog(getContext(), net.base.R.style.dialog);
		Integer num = Integer.parseInt(numEditText.getText().toString());
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.view_mer_shoping_buy_num, null);

		final ExiuNumSpinCtrl exiuNumSpinCtrl = (ExiuNumSpinCtrl) view
				.findViewById(R.id.editTextnum);

		exiuNumSpinCtrl.initView(num, false);

		dialog.setContentView(view);

		dialog.show();

		Button yesButton = (Button) view.findViewById(R.id.buttonsure);
		Button cancelButton = (Button) view.findViewById(R.id.buttoncancel);
		TextView deleteTextView = (TextView) view
				.findViewById(R.id.textViewdelect);

		// 获得焦点
		exiuNumSpinCtrl.getNumEditText().setFocusable(true);
		exiuNumSpinCtrl.getNumEditText().setFocusableInTouchMode(true);
		exiuNumSpinCtrl.getNumEditText().requestFocus();

		if (exiuNumSpinCtrl.getNumEditText().hasFocus()) {
			CommonUtil.showImm(BaseMainActivity
					.getActivity(), exiuNumSpinCtrl.getNumEditText());
		}

		yesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Dialog delivers its dismiss callback through a posted message, so numChange, set
				// after dismiss, is already true when the listener reads it.
				dialog.dismiss();

				numChange = true;
				numEditText.setText(exiuNumSpinCtrl.getNumEditText().getText()
						.toString());

			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				numChange = false;
				numEditText.setText("" + String.valueOf(num));
			}
		});

		deleteTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				numChange = false;
				numEditText.setText("" + String.valueOf(num));
			}
		});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				// Hides the soft keyboard that showImm opened when the dialog appeared.
				CommonUtil.hideImm(getContext(), numEditText);
				numEditText.setEnabled(true);
				// Confirm keeps the dialog's number; cancel, the delete text or any other
				// dismissal restore num, the value the field held when the dialog opened.
				numEditText.setText(numChange == true ? exiuNumSpinCtrl
						.getNumEditText().getText().toString() : ""
						+ String.valueOf(num));
				numChange = false;
			}
		});

	}

}
