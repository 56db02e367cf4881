/*
 * Shows a list of orders inside a fragment and lets the user select rows for a batch delete or a
 * batch payment, with per-row actions to close, pay, view shipping, confirm receipt and rate.
 * initView must run first: it inflates the layout, picks one of two adapters from Const.isAcr() or
 * Const.isMer(), and wires the select-all boxes and bottom buttons. Both adapters and every
 * select-all box share mList, whose LongClickItem.isDelete flags hold the selection. The
 * isClickMerItem flag stops a row checkbox from feeding back into the select-all listeners. Row
 * layout follows the static OrderCenterView.mType, and successful network calls send local
 * broadcasts so other screens can reload.
 */
package com.ixradex.component;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.fragment.OrderDetailFragment;
import com.ixradex.fragment.bank.SetPayPwdFragment;
import com.ixradex.fragment.mer.MerMainFragment;
import com.ixradex.fragment.mer.MerOrderLookExpressFragment;
import com.ixradex.fragment.mer.MerOrderTradeRateFragment;
import com.ixradex.fragment.pay.InputPayPwdDialog;
import com.ixradex.fragment.pay.OwnerPaymentFragment;
import com.ixradex.model.acrorder.AcrOrderDetailViewModel;
import com.ixradex.model.acrorder.AcrOrderViewModel;
import com.ixradex.model.acrorder.DeleteOrderRequest;
import com.ixradex.model.acrorderrefund.AcrOrderAfterServiceViewModel;
import com.ixradex.model.custom.LongClickItem;
import com.ixradex.model.enums.EnumAcrOrderStatus;
import com.ixradex.model.order.SettleOrderRequest;
import com.ixradex.model.pay.OrderPaymentViewModel;
import com.ixradex.model.pay.PaymentViewModel;
import com.ixradex.model.pay.TradeType;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.util.ImageViewHelper;
import com.ixradex.util.dialog.RepickDialog;
import com.ixradex.util.dialog.SetPayPwdDialog;
import com.ixradex.view.OrderCenterView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.ScreenUtil;
import net.base.components.utils.ToastUtil;

public class OrderCenterListView extends LinearLayout {

	// 全部没选
	private static final int SELECTED_NONE = 0;
	// 全部选中
	private static final int SELECTED_ALL = 1;
	// 部分选中
	private static final int SELECTED_PART = 2;
	// 当前 checked all 的状态
	private int selectStatus = SELECTED_NONE;

	/**
	 * Select-all box inside the batch-pay bar (control_1); row checkboxes in the four item_1 tabs
	 * keep it in sync.
	 */
	private CheckBox mMerBatchChooseAllCb;
	private Button mMerBatchPayBtn;
	/**
	 * Select-all box inside the delete bar (control_2); the FINISH-tab rows of the Mer adapter
	 * keep it in sync.
	 */
	private CheckBox mMerChooseAllCb;
	private Button mMerDeleteBtn;
	
	/**
	 * Bottom bar for the Acr mode; displayAcrStyle shows it only while the FINISH tab is active.
	 */
	private RelativeLayout mAcrBottomLayout;
	private RelativeLayout mMerBottomLayout;

	private CheckBox mAcrChooseAllCb;
	private Button mAcrDeleteBtn;

	/**
	 * control_1 holds batch pay and control_2 holds select-all plus delete; showMerBatchPayLayout
	 * and showMerChooseAllLayout each show one and hide the other, and showMerNullLayout hides
	 * both.
	 */
	private RelativeLayout mMerControl1;
	private RelativeLayout mMerControl2;

	
	private ListView mListView;
	private BaseAdapter mAdapter;
	private BaseFragment mBaseFragment;
	/**
	 * Backing list for both adapters and for all selection logic; each item's object is cast to
	 * AcrOrderViewModel wherever it is read. initView appends to it, refreshData replaces its
	 * contents, and a successful delete removes the deleted items.
	 */
	private List<LongClickItem> mList = new ArrayList<LongClickItem>();

	/**
	 * Constructor used when the view is inflated from XML; it adds no children, so every field
	 * stays null until initView runs.
	 */
	public OrderCenterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Must be called once before any other public method, since the views and the adapter are
	 * created here. The given list is appended to mList, not swapped in, so mList starts with
	 * whatever it already held plus these items.
	 */
	public void initView(BaseFragment baseF, List<LongClickItem> list) {
		mBaseFragment = baseF;
		mList.addAll(list);

		View root = View.inflate(getContext(),
				R.layout.component_order_center_lv_layout, null);
		addView(root, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		// The list view id comes from the com.ixradex.cardragonking R class, unlike the other ids
		// in this method.
		mListView = (ListView) root.findViewById(com.ixradex.cardragonking.R.id.listview);
		mListView.setOnItemClickListener(onItemClickListener);

		// One of the two modes must be active; if neither is, mAdapter stays null and the list
		// gets no adapter.
		if (Const.isAcr()) {
			mAdapter = new AcrLongClickListViewAdapter();
		} else if (Const.isMer()) {
			mAdapter = new MerLongClickListViewAdapter();
		}
		mListView.setAdapter(mAdapter);
		// Must run after the ListView is found, because it attaches the empty view to the list's
		// parent.
		initEmptyView(mListView);

		mAcrBottomLayout = (RelativeLayout) root.findViewById(R.id.acr_order_center_bottom);
		mAcrChooseAllCb = (CheckBox) root.findViewById(R.id.acr_all_cb);
		mAcrDeleteBtn = (Button) root.findViewById(R.id.acr_delete_btn);
		mAcrDeleteBtn.setOnClickListener(onClickListener);
		
		mMerBottomLayout = (RelativeLayout) root.findViewById(R.id.mer_order_center_bottom);
		mMerBatchChooseAllCb = (CheckBox) root.findViewById(R.id.batch_allpick_cb);
		mMerControl1 = (RelativeLayout) root.findViewById(R.id.control_1);
		mMerBatchPayBtn = (Button) root.findViewById(R.id.batch_pay_btn);
		mMerBatchPayBtn.setOnClickListener(onClickListener);
		
		mMerControl2 = (RelativeLayout) root.findViewById(R.id.control_2);
		mMerChooseAllCb = (CheckBox) root.findViewById(R.id.allpick_cb);
		mMerDeleteBtn = (Button) root.findViewById(R.id.delete_btn);
		mMerDeleteBtn.setOnClickListener(onClickListener);
		
		// Ignores isChecked and toggles from the current selection instead. With 3 rows and 1
		// selected, isAllSelected is false, so all 3 are set. With all 3 selected, the box is
		// forced off and every flag is cleared. When a row checkbox drives this box,
		// isClickMerItem is true and nothing happens, so a single row change never turns into a
		// select-all or clear-all.
		mAcrChooseAllCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (!mList.isEmpty() && !isClickMerItem) {
					if (!isAllSelected()) {
						setCheckBoxChooseAll();
					} else {
						mAcrChooseAllCb.setChecked(false);
						setCheckBoxDefault();
					}
				}
			}
		});
		
		// Same toggle logic as the Acr box, for the select-all box in the batch-pay bar.
		mMerBatchChooseAllCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (!mList.isEmpty() && !isClickMerItem) {
					if (!isAllSelected()) {
						setCheckBoxChooseAll();
					} else {
						mMerBatchChooseAllCb.setChecked(false);
						setCheckBoxDefault();
					}
				}
			}
		});
		
		// Same toggle logic, for the select-all box in the delete bar.
		mMerChooseAllCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (!mList.isEmpty() && !isClickMerItem) {
					if (!isAllSelected()) {
						setCheckBoxChooseAll();
					} else {
						mMerChooseAllCb.setChecked(false);
						setCheckBoxDefault();
					}
				}
			}
		});
		
		initDisplay();
	}

	/**
	 * ListView.setEmptyView only switches visibility, so the empty view must also be added to the
	 * list's parent to appear at all.
	 */
	private void initEmptyView(ListView listView) {
		View emptyView = View.inflate(getContext(),
				R.layout.emptyview_demand_list_none, null);
		TextView emptyTv = (TextView) emptyView.findViewById(R.id.empty_tv);
		emptyTv.setText("暂无此类订单~");
		ViewGroup vg = (ViewGroup) listView.getParent();
		vg.addView(emptyView);
		listView.setEmptyView(emptyView);
	}

	/**
	 * Both modes start with the Acr bar hidden. The Mer bar is shown only in Mer mode, and which
	 * control inside it is visible is left to the showMer* methods.
	 */
	private void initDisplay() {
		if (Const.isAcr()) {
			hideAcrBottom();
			mMerBottomLayout.setVisibility(View.GONE);
		} else if (Const.isMer()) {
			hideAcrBottom();
			mMerBottomLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Uses the same 45dp bottom padding that displayAcrStyle applies while the bottom bar is
	 * visible.
	 */
	public void setListPadding45() {
		mListView.setPadding(0, 0, 0, ScreenUtil.dp2px(getContext(), 45));
	}

	public void setListPadding0() {
		mListView.setPadding(0, 0, 0, 0);
	}
	
	/**
	 * The raw List must hold LongClickItem elements. Selection state comes from the new items'
	 * isDelete flags, so old selections do not carry over.
	 */
	public void refreshData(List list) {
		mList.clear();
		mList.addAll(list);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * One recycled row layout per order, showing only the first product plus the order totals.
	 * Rows are reused through ViewHolder tags.
	 */
	private class AcrLongClickListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getContext(),
						R.layout.view_acr_order_center_lv_item, null);

				holder.orderId = (TextView) convertView
						.findViewById(R.id.order_center_orderid_tv);
				holder.orderIv = (ImageView) convertView
						.findViewById(R.id.order_center_content_img);
				holder.refundingIv = (ImageView) convertView
						.findViewById(R.id.order_center_order_refund_ing);
				holder.aftersaleIv = (ImageView) convertView
						.findViewById(R.id.order_center_order_aftersale_ing);
				holder.orderName = (TextView) convertView
						.findViewById(R.id.order_center_content_name);
				holder.orderFirstPrice = (TextView) convertView
						.findViewById(R.id.order_center_content_price);
				holder.orderFirstNum = (TextView) convertView
						.findViewById(R.id.order_center_content_num);
				holder.orderAllNumAndExpress = (TextView) convertView
						.findViewById(R.id.order_center_content_final_num_and_express);
				holder.orderFinalPrice = (TextView) convertView
						.findViewById(R.id.order_center_content_final_price);
				holder.orderCheckBox = (CheckBox) convertView
						.findViewById(R.id.order_center_cb);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Every item in the Acr list must wrap an AcrOrderViewModel, or this cast throws.
			final AcrOrderViewModel item = (AcrOrderViewModel) mList.get(
					position).object;

			holder.orderId.setText(item.getAcrOrderNo());

			// Requires at least one product; an empty product list makes get(0) throw
			// IndexOutOfBoundsException.
			AcrOrderDetailViewModel firstModel = item.getProducts().get(0);
			holder.orderName.setText(firstModel.getName());
			holder.orderFirstPrice.setText(firstModel.getUnitPrice() + "");
			holder.orderFirstNum.setText("× " + firstModel.getCount());
			// For allCount 3 and expressAmount 10 this reads "共 3 件商品(含运费10元)".
			holder.orderAllNumAndExpress.setText("共 " + item.getAllCount()
					+ " 件商品(含运费" + item.getExpressAmount() + "元)");
			holder.orderFinalPrice.setText(item.getFinalAmount() + "");

			holder.orderCheckBox.setTag(position);
			// The listener is attached before setChecked below, so restoring a recycled box fires
			// it. It then writes back the same isDelete value for this position and resyncs the
			// select-all box, which is harmless because isClickMerItem blocks the select-all
			// listener from acting.
			holder.orderCheckBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// While this flag is true, the select-all listener skips its toggle.
							// Sync rule: all selected checks the box; some but not all unchecks
							// it; none selected leaves it as it was. With one row, checking it
							// checks the box, and unchecking it leaves the box checked.
							isClickMerItem = true;
							mList.get(position).isDelete = isChecked;

							if (isAllSelected()) {
								mAcrChooseAllCb.setChecked(true);
							} else if (isPartSelected()) {
								mAcrChooseAllCb.setChecked(false);
							}
							isClickMerItem = false;
						}
					});
			holder.orderCheckBox.setChecked(mList.get(position).isDelete);

			// Besides styling this row, this also sets the shared bottom bar and the list padding,
			// so it runs again for every bound row.
			displayAcrStyle(holder);

			// getDetailStatus must not be null, since equals is called on it.
			if (item.getDetailStatus().equals(
					EnumAcrOrderStatus.Buyer_Refund_Apply)) {
				holder.refundingIv.setVisibility(View.VISIBLE);
			} else {
				holder.refundingIv.setVisibility(View.GONE);
			}

			// The after-sale badge needs both a Complete status and at least one after-service
			// record.
			if (item.getDetailStatus().equals(EnumAcrOrderStatus.Complete)
					&& hasAfterSale(item)) {
				holder.aftersaleIv.setVisibility(View.VISIBLE);
			} else {
				holder.aftersaleIv.setVisibility(View.GONE);
			}

			requestImg(holder.orderIv, firstModel);

			return convertView;
		}

		class ViewHolder {
			TextView orderId;
			ImageView orderIv;
			ImageView refundingIv;
			ImageView aftersaleIv;
			TextView orderName;
			TextView orderFirstPrice;
			TextView orderFirstNum;
			TextView orderAllNumAndExpress;
			TextView orderFinalPrice;
			CheckBox orderCheckBox;
		}

		/**
		 * Treats a null after-service list the same as an empty one.
		 */
		private boolean hasAfterSale(AcrOrderViewModel model) {
			List<AcrOrderAfterServiceViewModel> list = model
					.getAfterServices();
			return list != null && !list.isEmpty();
		}

		/**
		 * Only the FINISH tab shows row checkboxes and the bottom bar. It then adds 45dp bottom
		 * padding, and setClipToPadding(false) lets rows scroll under that padding instead of
		 * being cut off. Every row reads the same static mType, so every call gives the same
		 * layout.
		 */
		private void displayAcrStyle(ViewHolder holder) {
			if (OrderCenterView.mType == OrderCenterView.TYPE_FINISH) {
				showAcrBottom();

				holder.orderCheckBox.setVisibility(View.VISIBLE);

				mListView.setPadding(0, 0, 0,
						ScreenUtil.dp2px(getContext(), 45));
				mListView.setClipToPadding(false);
			} else {
				hideAcrBottom();

				holder.orderCheckBox.setVisibility(View.GONE);
				mListView.setPadding(0, 0, 0, 0);
				mListView.setClipToPadding(false);
			}
		}
	}

	/**
	 * setChecked fires a listener only when the state actually changes. If a box is checked and
	 * every row is selected, its listener clears all rows; a box that is already unchecked does
	 * nothing.
	 */
	public void merChooseNone() {
		mMerBatchChooseAllCb.setChecked(false);
		mMerChooseAllCb.setChecked(false);
	}
	
	/**
	 * Same effect as merChooseNone, for the Acr select-all box.
	 */
	public void acrChooseNone() {
		mAcrChooseAllCb.setChecked(false);
	}

	public void showAcrBottom() {
		mAcrBottomLayout.setVisibility(View.VISIBLE);
	}

	public void hideAcrBottom() {
		mAcrBottomLayout.setVisibility(View.GONE);
	}

	public void showMerBatchPayLayout() {
		mMerBottomLayout.setVisibility(View.VISIBLE);
		mMerControl1.setVisibility(View.VISIBLE);
		mMerControl2.setVisibility(View.GONE);
	}
	
	public void showMerChooseAllLayout() {
		mMerBottomLayout.setVisibility(View.VISIBLE);
		mMerControl2.setVisibility(View.VISIBLE);
		mMerControl1.setVisibility(View.GONE);
	}

	public void showMerNullLayout() {
		mMerBottomLayout.setVisibility(View.GONE);
		mMerControl1.setVisibility(View.GONE);
		mMerControl2.setVisibility(View.GONE);
	}
	
	/**
	 * Returns true for an empty list, so the select-all listeners check mList.isEmpty() before
	 * calling it.
	 */
	private boolean isAllSelected() {
		boolean result = true;

		for (int i = 0; i < mList.size(); ++i) {
			if (!mList.get(i).isDelete) {
				result = false;
				break;
			}
		}

		return result;
	}

	/**
	 * Returns true if any row is selected, all rows included. Callers test isAllSelected first, so
	 * reaching this branch means some but not all.
	 */
	private boolean isPartSelected() {
		boolean result = false;

		for (int i = 0; i < mList.size(); ++i) {
			if (mList.get(i).isDelete) {
				result = true;
				break;
			}
		}

		return result;
	}

	/**
	 * notifyDataSetChanged rebinds visible rows so their checkboxes show the new flags.
	 */
	private void setCheckBoxChooseAll() {
		if (!mList.isEmpty()) {
			Iterator<LongClickItem> iterator = mList.iterator();
			while (iterator.hasNext()) {
				LongClickItem lv = iterator.next();
				lv.isDelete = true;
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	private void setCheckBoxDefault() {
		if (!mList.isEmpty()) {
			Iterator<LongClickItem> iterator = mList.iterator();
			while (iterator.hasNext()) {
				LongClickItem lv = iterator.next();
				lv.isDelete = false;
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Set only for the duration of a row checkbox callback. Listeners run on the UI thread, so a
	 * plain boolean is enough.
	 */
	private boolean isClickMerItem;
	/**
	 * Opens the detail screen for the tapped row, passing its order number under the "orderId"
	 * key.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			final AcrOrderViewModel model = (AcrOrderViewModel) mList.get(
					position).object;
			mBaseFragment.put("orderId", model.getAcrOrderNo());
			mBaseFragment.launch(true, OrderDetailFragment.class);
		}
	};

	/**
	 * Shared by the batch-pay button and both delete buttons, and dispatched by view id, so both
	 * delete buttons go through the same confirmation dialog.
	 */
	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.batch_pay_btn) { // 批量付款
				requestBatchPayOrder();
			} else if (id == R.id.delete_btn || id == R.id.acr_delete_btn) { // 删除
				showDeleteOrderDialog();
			}
		}
	};

	/**
	 * Deletion happens only after the user confirms in the dialog.
	 */
	private void showDeleteOrderDialog() {
		RepickDialog dialog = new RepickDialog(BaseMainActivity.getActivity());
		dialog.show(getContext().getString(R.string.confirm_to_delete),
				new RepickDialog.RepickDialogListener() {
					@Override
					public void confirm() {
						requestDeleteOrder();
					}
				});
	}

	/**
	 * Selected rows are collected before the request is sent and taken out of mList once it
	 * succeeds. The loop only reads mList, so it cannot throw ConcurrentModificationException. The screen
	 * reloads through the broadcast sent on success.
	 */
	public void requestDeleteOrder() {
		// Order numbers are sent to the server, and the matching items are kept so onSuccess can
		// remove them from mList with removeAll.
		ArrayList<String> delList = new ArrayList<String>();
		final ArrayList<LongClickItem> delItems = new ArrayList<LongClickItem>();

		Iterator<LongClickItem> iterator = mList.iterator();
		while (iterator.hasNext()) {
			LongClickItem lv = iterator.next();
			if (lv.isDelete) {
				delItems.add(lv);

				String orderNo = ((AcrOrderViewModel) lv.object)
						.getAcrOrderNo();
				delList.add(orderNo);
			}
		}

		// With nothing selected, a toast is shown and no request is made.
		if (delList.isEmpty()) {
			ToastUtil.showShort("请先选择删除的列表");
		} else {
			DeleteOrderRequest request = new DeleteOrderRequest();
			request.setAcrOrderNoList(delList);

			// The store id comes from the store object of the active mode; if neither mode is
			// active, both fields stay unset.
			if (Const.isAcr()) {
				request.setIsAcrStoreRequest(true);
				request.setStoreIdOrAcrStoreId(Const.getACRSTORE().getStoreId());
			} else if (Const.isMer()) {
				request.setIsAcrStoreRequest(false);
				request.setStoreIdOrAcrStoreId(Const.getSTORE().getStoreId());
			}

			// This callback overrides only onSuccess, so after a failed call mList and the
			// selection stay as they were.
			ExiuNetWorkFactory.getInstance().deleteAcrOrder(request,
					new ExiuCallBack() {
						@Override
						public void onSuccess(Object result) {
							ToastUtil.showShort("删除订单成功");
							mList.removeAll(delItems);
							mAdapter.notifyDataSetChanged();

							// Receivers listen for this exact action string, so the literal must
							// match theirs.
							Intent intent = new Intent(
									"MER_ORDER_CENTER_FINISH_REFRESH");
							LocalBroadcastManager.getInstance(getContext())
									.sendBroadcast(intent);
						}
					});
		}
	}

	/**
	 * Shows the first picture URL from the product's picture storage, with sp_unupload as the
	 * placeholder.
	 */
	private void requestImg(final ImageView iv, AcrOrderDetailViewModel model) {
		ImageViewHelper.displayImage(iv,
				ImageViewHelper.getFirstUrlFromPicStorages(model.getProductPic()), R.drawable.sp_unupload);
	}

	
	//-------------------------------------- 商家部分 -------------------------------------
	
	private boolean isClick = false;
	/**
	 * isClick blocks a second batch-pay request while one is pending. It is set right before the
	 * call and cleared in both onFailure and onSuccess, so a failed call does not lock the button.
	 */
	private void requestBatchPayOrder() {
		if (!isClick) {
			ArrayList<String> list = new ArrayList<String>();

			// Only rows whose isDelete flag is set are paid; the flag serves as the selection for
			// both delete and pay.
			for (LongClickItem item : mList) {
				if (item.isDelete) {
					list.add(((AcrOrderViewModel) item.object).getAcrOrderNo());
				}
			}

			if (list.isEmpty()) {
				ToastUtil.showShort("请先选择付款的列表");
			} else {
				final OrderPaymentViewModel orderPaymentViewModel = new OrderPaymentViewModel();
				orderPaymentViewModel.setOrderId(list);
				orderPaymentViewModel.setTradeType(TradeType.AcrOrder
						.getValue());

				isClick = true;

				ExiuNetWorkFactory.getInstance()
						.paymentApiGetPaymentViewModelByOrderId(
								orderPaymentViewModel,
								new ExiuCallBack<PaymentViewModel>() {

									@Override
									public void onFailure() {
										super.onFailure();
										isClick = false;
									}

									// The request model, not the returned result, is put under
									// "OrderPaymentViewModel" for the payment screen. The
									// pay-finish listener is registered through a static method on
									// OwnerPaymentFragment after the screen is launched.
									public void onSuccess(
											PaymentViewModel result) {
										isClick = false;

										mBaseFragment.put(
												"OrderPaymentViewModel",
												orderPaymentViewModel);
										mBaseFragment
												.launch(true,
														OwnerPaymentFragment.class);

										OwnerPaymentFragment
												.setOnPayFinishListener(new OwnerPaymentFragment.OnPayFinishListener() {
													@Override
													public void onPayFinished(
															Boolean successful) {

														// Runs whatever the value of successful: it pops
														// back to MerMainFragment and then asks the
														// wait-send tab to reload.
														mBaseFragment
																.popStack(MerMainFragment.class
																		.getName());

														Intent intent = new Intent(
																"MER_ORDER_CENTER_WAIT_SEND_REFRESH");
														LocalBroadcastManager
																.getInstance(
																		getContext())
																.sendBroadcast(
																		intent);
													}
												});

									}
								});
			}

		}
	}

	/**
	 * LocalBroadcastManager keys its instance to the application context, so using the activity
	 * here reaches the same receivers as getContext() does elsewhere.
	 */
	private void requestCloseOrder(String acrOrderNo) {
		ExiuNetWorkFactory.getInstance().closeAcrOrder(acrOrderNo,
				new ExiuCallBack() {
					@Override
					public void onSuccess(Object result) {
						ToastUtil.showShort("关闭订单成功");

						Intent intent = new Intent(
								"MER_ORDER_CENTER_CLOSE_REFRESH");
						LocalBroadcastManager.getInstance(
								BaseMainActivity.getActivity()).sendBroadcast(
								intent);
					}
				});
	}

	/**
	 * Closing an order happens only after confirmation; the order number is captured for the
	 * confirm callback.
	 */
	private void showCloseOrderDialog(final String acrOrderNo) {
		new RepickDialog(getContext()).show("确定关闭订单？",
				new RepickDialog.RepickDialogListener() {
					@Override
					public void confirm() {
						requestCloseOrder(acrOrderNo);
					}
				});
	}

	/**
	 * Unlike the payment calls, which pass TradeType.AcrOrder.getValue(), this request takes the
	 * enum itself. The wallet password typed into the dialog goes into the request.
	 */
	private void requestConfirmOrder(AcrOrderViewModel item, String psw) {
		SettleOrderRequest request = new SettleOrderRequest();
		request.setOrderId(item.getAcrOrderNo());
		request.setTradeType(TradeType.AcrOrder);
		request.setWalletPassword(psw);

		ExiuNetWorkFactory.getInstance().settleOrderSettleConfirm(request,
				new ExiuCallBack() {
					@Override
					public void onSuccess(Object result) {
						ToastUtil.showShort("确认收货成功");

						Intent intent = new Intent(
								"MER_ORDER_DETAIL_CENTER_FINISH_REFRESH");
						LocalBroadcastManager.getInstance(getContext())
								.sendBroadcast(intent);
					}
				});
	}

	/**
	 * Flow: confirmation dialog, then doSettle, which leads either to the password dialog and
	 * requestConfirmOrder or to a prompt to set a payment password.
	 */
	private void showConfirmOrderDialog(final AcrOrderViewModel item) {
		new RepickDialog(getContext()).show("确认收货？",
				new RepickDialog.RepickDialogListener() {
					@Override
					public void confirm() {
						doSettle(item);
					}
				});
	}

	/**
	 * The receipt can be confirmed only once the user has a payment password; without one they are
	 * sent off to set it.
	 */
	private void doSettle(AcrOrderViewModel item) {
		if (Const.getUSER().isHavePaymentPassword()) {
			showInputPwdDialog(item);
		} else {
			showSetPayPwdDialog();
		}
	}

	/**
	 * Confirming only opens SetPayPwdFragment; nothing here resumes the settle once the password
	 * is set.
	 */
	private void showSetPayPwdDialog() {
		SetPayPwdDialog dialog = new SetPayPwdDialog(
				BaseMainActivity.getActivity());
		dialog.show(getContext().getString(com.ixradex.cardragonking.R.string.desc_set_pay_pwd),
				new SetPayPwdDialog.SetPayPwdListener() {
					@Override
					public void confirm() {
						mBaseFragment.launch(true, SetPayPwdFragment.class);
					}
				});
	}

	/**
	 * The dialog shows the order's final amount, and the entered password goes straight to
	 * requestConfirmOrder.
	 */
	private void showInputPwdDialog(final AcrOrderViewModel item) {
		InputPayPwdDialog inputPayPwdDialog = new InputPayPwdDialog(
				BaseMainActivity.getActivity());
		inputPayPwdDialog.show(
				getContext().getString(R.string.title_settlement_price),
				item.getFinalAmount(),
				new InputPayPwdDialog.OnInputFinishListenerIml() {
					@Override
					public void onInputFinish(String psw) {
						requestConfirmOrder(item, psw);
					}
				});
	}

	private boolean isClick2 = false;
	/**
	 * isClick2 is a separate guard from isClick, so a pending single payment and a pending batch
	 * payment do not block each other. The guard is cleared on both failure and success.
	 */
	private void requestPayOrder(final String acrOrderNo) {
		if (!isClick2) {
			List<String> list = new ArrayList<String>();
			list.add(acrOrderNo);

			final OrderPaymentViewModel orderPaymentViewModel = new OrderPaymentViewModel();
			orderPaymentViewModel.setOrderId(list);
			orderPaymentViewModel.setTradeType(TradeType.AcrOrder.getValue());

			isClick2 = true;

			ExiuNetWorkFactory.getInstance()
					.paymentApiGetPaymentViewModelByOrderId(
							orderPaymentViewModel,
							new ExiuCallBack<PaymentViewModel>() {

								@Override
								public void onFailure() {
									super.onFailure();
									isClick2 = false;
								}

								public void onSuccess(PaymentViewModel result) {
									isClick2 = false;

									mBaseFragment
											.put("OrderPaymentViewModel",
													orderPaymentViewModel);
									mBaseFragment.launch(true,
											OwnerPaymentFragment.class);

									OwnerPaymentFragment
											.setOnPayFinishListener(new OwnerPaymentFragment.OnPayFinishListener() {
												@Override
												public void onPayFinished(
														Boolean successful) {
													// Whatever the value of successful, it opens the
													// detail of the paid order and asks the wait-send
													// tab to reload.
													mBaseFragment.put(
															"orderId",
															acrOrderNo);
													mBaseFragment.launch(true,
															OrderDetailFragment.class);

													Intent intent = new Intent(
															"MER_ORDER_CENTER_WAIT_SEND_REFRESH");
													LocalBroadcastManager
															.getInstance(
																	getContext())
															.sendBroadcast(
																	intent);
												}
											});

								}
							});
		}
	}

	/**
	 * Picks the row layout from OrderCenterView.mType. WAIT_PAY, ALLREADY_SEND, WAIT_SEND and
	 * REFUNDING use item_1, which shows the first product and footer buttons; FINISH uses item_2,
	 * which lists every product through addSubView. convertView is not used.
	 */
	public class MerLongClickListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			int type = OrderCenterView.mType;
			View view = null;
			ViewHolder1 holder1 = null;
			ViewHolder2 holder2 = null;

			// view is always null at this check, so a fresh row is inflated and bound on every
			// call.
			if (view == null) {
				if (type == OrderCenterView.TYPE_WAIT_PAY || type == OrderCenterView.TYPE_ALLREADY_SEND || type == OrderCenterView.TYPE_WAIT_SEND || type == OrderCenterView.TYPE_REFUNDING) {
					holder1 = new ViewHolder1();
					view = View.inflate(getContext(),
							R.layout.view_mer_order_center_lv_item_1, null);
					holder1.orderTitle = (TextView) view
							.findViewById(R.id.order_center_orderid_title);
					holder1.orderCheckBox = (CheckBox) view
							.findViewById(R.id.order_center_cb);
					holder1.orderIv = (ImageView) view
							.findViewById(R.id.order_center_content_img);
					holder1.orderName = (TextView) view
							.findViewById(R.id.order_center_content_name);
					holder1.orderFirstPrice = (TextView) view
							.findViewById(R.id.order_center_content_price);
					holder1.orderFirstNum = (TextView) view
							.findViewById(R.id.order_center_content_num);
					holder1.orderAllNumAndExpress = (TextView) view
							.findViewById(R.id.order_center_content_final_num_and_express);
					holder1.orderFinalPrice = (TextView) view
							.findViewById(R.id.order_center_content_final_price);
					holder1.footerLayout1 = (LinearLayout) view
							.findViewById(R.id.footer_order_layout_1);
					holder1.footerLayout2 = (LinearLayout) view
							.findViewById(R.id.footer_order_layout_2);
					holder1.closeOrderBtn = (Button) view
							.findViewById(R.id.close_order_btn);
					holder1.payOrderBtn = (Button) view
							.findViewById(R.id.pay_order_btn);
					holder1.loockExpressBtn = (Button) view
							.findViewById(R.id.look_express_btn);
					holder1.confirmBtn = (Button) view
							.findViewById(com.ixradex.cardragonking.R.id.confirm_btn);

					view.setTag(holder1);
				}

				if (type == OrderCenterView.TYPE_FINISH) {
					holder2 = new ViewHolder2();
					view = View.inflate(getContext(),
							R.layout.view_mer_order_center_lv_item_2, null);
					holder2.orderTitle = (TextView) view
							.findViewById(R.id.order_center_orderid_title);
					holder2.orderCheckBox = (CheckBox) view
							.findViewById(R.id.order_center_cb);
					holder2.mContentLayout = (LinearLayout) view
							.findViewById(com.ixradex.cardragonking.R.id.linearlayout);

					holder2.orderAllNumAndExpress = (TextView) view
							.findViewById(R.id.order_center_content_final_num_and_express);
					holder2.orderFinalPrice = (TextView) view
							.findViewById(R.id.order_center_content_final_price);

					view.setTag(holder2);
				}

			}

			if (type == OrderCenterView.TYPE_WAIT_PAY || type == OrderCenterView.TYPE_ALLREADY_SEND || type == OrderCenterView.TYPE_WAIT_SEND || type == OrderCenterView.TYPE_REFUNDING) {

				// footerLayout1 is shown only in WAIT_PAY and footerLayout2 only in ALLREADY_SEND;
				// the checkbox shows only in WAIT_PAY, where batch pay applies.
				if (type == OrderCenterView.TYPE_WAIT_PAY) {
					holder1.footerLayout1.setVisibility(View.VISIBLE);
				} else {
					holder1.footerLayout1.setVisibility(View.GONE);
				}

				if (type == OrderCenterView.TYPE_ALLREADY_SEND) {
					holder1.footerLayout2.setVisibility(View.VISIBLE);
				} else {
					holder1.footerLayout2.setVisibility(View.GONE);
				}

				if (type == OrderCenterView.TYPE_WAIT_PAY) {
					holder1.orderCheckBox.setVisibility(View.VISIBLE);
				} else {
					holder1.orderCheckBox.setVisibility(View.GONE);
				}

				final AcrOrderViewModel item = (AcrOrderViewModel) mList.get(
						position).object;
				holder1.orderTitle.setText(item.getAcrStoreName());

				// As in the Acr adapter, the order must contain at least one product.
				AcrOrderDetailViewModel firstModel = item.getProducts().get(0);
				holder1.orderName.setText(firstModel.getName());
				holder1.orderFirstPrice.setText(firstModel.getUnitPrice() + "");
				holder1.orderFirstNum.setText("× " + firstModel.getCount());

				holder1.orderAllNumAndExpress.setText("共 " + item.getAllCount()
						+ " 件商品(含运费" + item.getExpressAmount() + "元)");

				holder1.orderFinalPrice.setText(item.getFinalAmount() + "");

				holder1.orderCheckBox.setTag(position);
				// Here the state is restored before the listener is attached, and the row is
				// freshly inflated, so restoring does not fire any listener.
				holder1.orderCheckBox.setChecked(mList.get(position).isDelete);
				holder1.orderCheckBox
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								// Keeps the batch-pay select-all box in sync, using the same rule
								// as the Acr rows.
								isClickMerItem = true;
								mList.get(position).isDelete = isChecked;

								if (isAllSelected()) {
									mMerBatchChooseAllCb.setChecked(true);
								} else if (isPartSelected()) {
									mMerBatchChooseAllCb.setChecked(false);
								}
								isClickMerItem = false;
							}
						});

				// Each button captures this row's item, so actions act on the order that was bound
				// here.
				holder1.closeOrderBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showCloseOrderDialog(item.getAcrOrderNo());
					}
				});
				holder1.payOrderBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						requestPayOrder(item.getAcrOrderNo());
					}
				});
				holder1.loockExpressBtn
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// The whole order model is passed under "model" to the shipping
								// screen.
								mBaseFragment.put("model", item);
								mBaseFragment
										.launch(true,
												MerOrderLookExpressFragment.class);
							}
						});
				holder1.confirmBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v2) {
						showConfirmOrderDialog(item);
					}
				});

				requestImg(holder1.orderIv, firstModel);
			}

			if (type == OrderCenterView.TYPE_FINISH) {

				// FINISH rows sync with the delete bar's select-all box instead of the batch-pay
				// one.
				holder2.orderCheckBox.setTag(position);
				holder2.orderCheckBox.setChecked(mList.get(position).isDelete);
				holder2.orderCheckBox
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								isClickMerItem = true;
								mList.get(position).isDelete = isChecked;

								if (isAllSelected()) {
									mMerChooseAllCb.setChecked(true);
								} else if (isPartSelected()) {
									mMerChooseAllCb.setChecked(false);
								}
								isClickMerItem = false;
							}
						});

				final AcrOrderViewModel item = (AcrOrderViewModel) mList.get(
						position).object;

				// Adds one sub view per product to mContentLayout; an empty product list simply
				// adds none, so this branch does not need a first product.
				List<AcrOrderDetailViewModel> mSubViewList = item
						.getProducts();

				LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				if (!mSubViewList.isEmpty()) {
					for (int i = 0; i < mSubViewList.size(); i++) {
						AcrOrderDetailViewModel model = mSubViewList.get(i);
						View subView = addSubView(item, model,
								item.getDetailStatus(), item.getAcrStoreName());
						holder2.mContentLayout.addView(subView, ll);
					}
				}

				holder2.orderTitle.setText(item.getAcrStoreName());
				holder2.orderAllNumAndExpress.setText("共 " + item.getAllCount()
						+ " 件商品(含运费" + item.getExpressAmount() + "元)");
				holder2.orderFinalPrice.setText(item.getFinalAmount() + "");
			}

			return view;
		}

		class ViewHolder1 {
			TextView orderTitle;
			CheckBox orderCheckBox;
			ImageView orderIv;
			TextView orderName;
			TextView orderFirstPrice;
			TextView orderFirstNum;
			TextView orderAllNumAndExpress;
			TextView orderFinalPrice;

			LinearLayout footerLayout1;
			LinearLayout footerLayout2;
			Button closeOrderBtn;
			Button payOrderBtn;
			Button loockExpressBtn;
			Button confirmBtn;
		}

		class ViewHolder2 {
			LinearLayout mContentLayout;
			TextView orderTitle;
			CheckBox orderCheckBox;
			TextView orderAllNumAndExpress;
			TextView orderFinalPrice;
		}
	}

	/**
	 * Builds one product line for a FINISH row and sets its rating button from the order status.
	 * Complete and already reviewed gives INVISIBLE, which keeps its space; Complete and not
	 * reviewed gives VISIBLE; Closed gives GONE; any other status gives VISIBLE.
	 */
	private View addSubView(final AcrOrderViewModel outModel,
			final AcrOrderDetailViewModel model, final String status,
			final String acrstoreName) {
		View view = View.inflate(getContext(),
				R.layout.view_mer_order_center_lv_item_2_sub, null);

		ImageView modelImg = (ImageView) view
				.findViewById(R.id.order_center_content_img);
		TextView modelName = (TextView) view
				.findViewById(R.id.order_center_content_name);
		TextView modelPrice = (TextView) view
				.findViewById(R.id.order_center_content_price);
		TextView modelNum = (TextView) view
				.findViewById(R.id.order_center_content_num);
		modelName.setText(model.getName());
		modelPrice.setText(model.getUnitPrice() + "");
		modelNum.setText("× " + model.getCount());

		Button rating_btn = (Button) view.findViewById(R.id.order_rating_btn);
		rating_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The rating screen gets the product model plus a "source" tag for where it was
				// opened from.
				mBaseFragment.put("model", model);
				mBaseFragment.put("source", "Store_OrderCenter_To_Review");
				mBaseFragment.launch(true, MerOrderTradeRateFragment.class);
			}
		});
		// For Refunded, the second setVisibility call wins, so the button ends up GONE.
		if (status.equals(EnumAcrOrderStatus.Refunded)) {
			rating_btn.setVisibility(model.getIsReview() ? INVISIBLE : VISIBLE);
			rating_btn.setVisibility(View.GONE);
		} else if (status.equals(EnumAcrOrderStatus.Closed)) {
			rating_btn.setVisibility(View.GONE);
		} else if (status.equals(EnumAcrOrderStatus.Complete)) {
			rating_btn.setVisibility(model.getIsReview() ? INVISIBLE : VISIBLE);
		} else {
			rating_btn.setVisibility(View.VISIBLE);
		}

		requestImg(modelImg, model);

		return view;
	}

}
