/*
 * Shows a paged list of store orders in one of two modes picked by the tab number. Tab 1 shows
 * incoming payments, with buttons to confirm or reject a refund. Tab 2 shows outgoing payments,
 * with buttons to pay or cancel. initView inflates the layout, wires item taps and calls request,
 * which hands ExiuPullToRefresh a listener that builds the query for each page and binds each row
 * through getCellView. The mTab field is set in request and read both when fetching and when
 * drawing rows. Confirmed dialogs lead to network calls that reload the list on success, and row
 * taps or a finished payment open the detail fragment through mBaseFragment.
 */
package com.ixradex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.fragment.mer.MerTradeDetailFragment;
import com.ixradex.fragment.pay.OwnerPaymentFragment;
import com.ixradex.model.enums.EnumOrderStatus;
import com.ixradex.model.order.ConfirmRefundRequest;
import com.ixradex.model.order.EnumOrderBusinessType;
import com.ixradex.model.order.OrderViewModel;
import com.ixradex.model.order.ProcessOrderRequest;
import com.ixradex.model.order.QueryOrderRequest;
import com.ixradex.model.pay.OrderPaymentViewModel;
import com.ixradex.model.pay.TradeType;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.util.UIHelper;
import com.ixradex.util.dialog.OrderInputRefundDialog;
import com.ixradex.util.dialog.RepickDialog;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import net.base.component.utils.DateUtil;
import net.base.components.ExiuPullToRefresh;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.Page;
import net.base.components.utils.ToastUtil;

public class MerTradeView extends LinearLayout {
	private ExiuPullToRefresh mListView;
	private List<OrderViewModel> mList = new ArrayList<OrderViewModel>();
	private BaseFragment mBaseFragment;
	/**
	 * Set by request and read later by the fetch and bind callbacks. Values other than 1 or 2 add
	 * no store filter and leave rows unbound.
	 */
	private int mTab;

	public MerTradeView(Context context) {
		super(context);
	}

	public MerTradeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Must run before request or refresh, since both use mListView, which is assigned here. The
	 * tab is passed on to request, which starts the first load.
	 */
	public void initView(BaseFragment baseFragment, int tab) {
		mBaseFragment = baseFragment;
		// Inflated without a parent and then added with MATCH_PARENT parameters, so the list fills
		// this layout.
		View itemView = View.inflate(getContext(), R.layout.view_mer_trade_lv, null);
		addView(itemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		mListView = (ExiuPullToRefresh) itemView.findViewById(R.id.trade_order_lv);
		mListView.setOnItemClickListener(onItemClickListener);
		request(tab);
	}

	/**
	 * Replaces the contents of mList with the given items and asks the list to redraw. Passing
	 * null would throw inside addAll.
	 */
	public void refresh(List d) {
		mList.clear();
		mList.addAll(d);
		mListView.notifyAdapter();
	}

	public void request(int tab) {
		// Stored before the listener is installed, because getData and getItemView read the field
		// when they run, not the argument.
		mTab = tab;
		mListView.initView(new ExiuPullToRefresh.IExiuPullToRefreshListener() {

			@Override
			public void getData(Page page, ExiuCallBack exiuCallBack) {
				QueryOrderRequest mQueryOrderRequest = new QueryOrderRequest();

				// tab 1: orders paid to this store; tab 2: orders this store pays
				if (mTab == 1) {
					// Const.getSTORE() supplies the logged-in store's id. The same id fills a
					// different query field depending on the tab.
					mQueryOrderRequest.setStoreId(Const.getSTORE().getStoreId());
				} else if (mTab == 2) {
					mQueryOrderRequest.setReceiveStoreId(Const.getSTORE().getStoreId());
				}

				// Paging and delivery of results are handled by ExiuPullToRefresh through the page
				// and callback it passes in.
				ExiuNetWorkFactory.getInstance().orderGetList(page, mQueryOrderRequest, exiuCallBack);

			}

			@Override
			public View getItemView(int position, View convertView, ViewGroup parent, Object entityObj) {
				return getCellView(position, convertView, parent, entityObj);
			}
		});

	}

	/**
	 * Builds a row using the view-holder pattern. A fresh row caches its child views in its tag,
	 * and a recycled convertView reuses them, so findViewById runs only once per row view.
	 */
	private View getCellView(int position, View convertView, ViewGroup parent, Object object) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(getContext(), R.layout.view_mer_trade_lv_item, null);
			viewHolder.accountTitle = (TextView) convertView.findViewById(R.id.trade_account_title);
			viewHolder.account = (TextView) convertView.findViewById(R.id.trade_account);
			viewHolder.accountMark = (ImageView) convertView.findViewById(R.id.trade_account_mark);
			viewHolder.priceTitle = (TextView) convertView.findViewById(R.id.trade_price_title);
			viewHolder.price = (TextView) convertView.findViewById(R.id.trade_price);

			viewHolder.btnInLayout = (LinearLayout) convertView.findViewById(R.id.trade_in_btn_layout);
			viewHolder.btnInConfirm = (Button) convertView.findViewById(R.id.trade_in_confirm_btn);
			viewHolder.btnInReject = (Button) convertView.findViewById(R.id.trade_in_reject_btn);

			viewHolder.btnOutLayout = (LinearLayout) convertView.findViewById(R.id.trade_out_btn_layout);
			viewHolder.btnOutPay = (Button) convertView.findViewById(R.id.trade_out_pay_btn);
			viewHolder.btnOutCancel = (Button) convertView.findViewById(R.id.trade_out_cancel_btn);
			viewHolder.status = (TextView) convertView.findViewById(R.id.trade_status);
			viewHolder.createTime = (TextView) convertView.findViewById(R.id.trade_create_time);
			viewHolder.payTime = (TextView) convertView.findViewById(R.id.trade_pay_time);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Assumes that every item loaded by orderGetList is an OrderViewModel.
		OrderViewModel entity = (OrderViewModel) object;
		if (mTab == 1) {
			showTradeIn(viewHolder, entity);
		} else if (mTab == 2) {
			showTradeOut(viewHolder, entity);
		}

		return convertView;
	}

	private void showTradeIn(ViewHolder viewHolder, final OrderViewModel entity) {
		viewHolder.accountTitle.setText("付款账号");
		viewHolder.priceTitle.setText("付款金额");
		// Shows the receiving store's name and the mark icon when a store is attached. Otherwise
		// it shows the user's name as formatted by UIHelper. The icon's visibility is set in both
		// branches because a recycled row keeps its old state.
		if (entity.getRecieveStore() != null) {
			viewHolder.account.setText(entity.getRecieveStore().getStoreName());
			viewHolder.accountMark.setVisibility(View.VISIBLE);
		} else {
			viewHolder.account.setText(UIHelper.handleUserName(entity.getUser().getUserName()));
			viewHolder.accountMark.setVisibility(View.GONE);
		}

		viewHolder.price.setText(entity.getFinalAmount() + "");
		String status = entity.getStatus();
		viewHolder.status.setText(UIHelper.handleOrderStatus(status));
		// The status must be non-null, or equals throws. The confirm and reject buttons appear
		// only while a refund is pending.
		viewHolder.btnInLayout.setVisibility(status.equals(EnumOrderStatus.PendingRefund) ? View.VISIBLE : View.GONE);
		viewHolder.btnOutLayout.setVisibility(View.GONE);

		// Listeners are set again on every bind, so a recycled row acts on the order it now shows,
		// not the one it showed before.
		viewHolder.btnInConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				showConfirmDialog(entity);
			}
		});
		viewHolder.btnInReject.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				showRejectDialog(entity.getOrderId());
			}
		});

		handleTradeInStatusColor(viewHolder, status);

		// Dates are shown as yyyy-MM-dd. An order with no pay date shows a dash placeholder.
		Timestamp createTime = entity.getCreateDate();
		viewHolder.createTime.setText(DateUtil.formatTimestamp(createTime, "yyyy-MM-dd"));
		Timestamp payTime = entity.getOrderPayDate();
		if (payTime != null) {
			viewHolder.payTime.setText(DateUtil.formatTimestamp(payTime, "yyyy-MM-dd"));
		} else {
			viewHolder.payTime.setText("-- --");
		}
	}

	private void showTradeOut(ViewHolder viewHolder, final OrderViewModel entity) {
		viewHolder.accountTitle.setText("收款账号");
		viewHolder.priceTitle.setText("收款金额");

		// Unlike tab 1, this has no fallback: getStore() is used directly.
		viewHolder.account.setText(entity.getStore().getStoreName());
		viewHolder.accountMark.setVisibility(View.VISIBLE);
		viewHolder.price.setText(entity.getFinalAmount() + "");
		String status = entity.getStatus();
		viewHolder.status.setText(UIHelper.handleOrderStatus(status));
		handleTradeOutStatusColor(viewHolder, status);

		viewHolder.btnInLayout.setVisibility(View.GONE);
		// The pay and cancel buttons appear only while the order is waiting for the buyer to pay.
		viewHolder.btnOutLayout.setVisibility(status.equals(EnumOrderStatus.Waiting_Buyer_ToPay) ? View.VISIBLE
				: View.GONE);
		viewHolder.btnOutPay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				requestPay(entity);
			}
		});
		viewHolder.btnOutCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				showCancelDialog(entity.getOrderId());
			}
		});

		Timestamp createTime = entity.getCreateDate();
		viewHolder.createTime.setText(DateUtil.formatTimestamp(createTime, "yyyy-MM-dd"));
		Timestamp payTime = entity.getOrderPayDate();
		if (payTime == null) {
			viewHolder.payTime.setText("-- --");
		} else {
			viewHolder.payTime.setText(DateUtil.formatTimestamp(payTime, "yyyy-MM-dd"));
		}

	}

	/**
	 * Completed orders get the _646464 colour, and every other status gets _5fbe2c.
	 */
	private void handleTradeInStatusColor(ViewHolder viewHolder, String status) {
		viewHolder.status.setTextColor(status.equals(EnumOrderStatus.Seller_Complete_Order) ? getResources().getColor(
				com.ixradex.cardragonking.R.color._646464) : getResources().getColor(com.ixradex.cardragonking.R.color._5fbe2c));
	}

	/**
	 * The reverse of the tab 1 rule: only orders waiting for payment get _5fbe2c.
	 */
	private void handleTradeOutStatusColor(ViewHolder viewHolder, String status) {
		viewHolder.status.setTextColor(status.equals(EnumOrderStatus.Waiting_Buyer_ToPay) ? getResources().getColor(
				com.ixradex.cardragonking.R.color._5fbe2c) : getResources().getColor(com.ixradex.cardragonking.R.color._646464));
	}

	/**
	 * The dialog is seeded with the order's final amount. A null entry or an amount above the
	 * final amount shows a toast and sends nothing. For example, with a final amount of 100,
	 * entering 120 is refused, while 100 or 80 goes on to requestConfirm.
	 */
	private void showConfirmDialog(final OrderViewModel entity) {
		OrderInputRefundDialog dialog = new OrderInputRefundDialog(getContext());
		dialog.show("确定同意订单退款？", entity.getFinalAmount(), new OrderInputRefundDialog.InputRefundListener() {

			@Override
			public void confirm(Double amount) {
				if (amount == null) {
					ToastUtil.showShort("请输入正确的退款金额");
				} else if (amount > entity.getFinalAmount()) {
					ToastUtil.showShort("请输入不超过实付款的退款金额");
				} else {
					requestConfirm(entity.getOrderId(), amount);
				}

			}
		});
	}

	private void requestConfirm(int orderid, Double refundAmount) {
		ConfirmRefundRequest refundRequest = new ConfirmRefundRequest();
		refundRequest.setOrderId(orderid);
		refundRequest.setRefundAmount(refundAmount);
		// Only onSuccess is overridden. On success the list is reloaded, so the row's new status
		// and buttons appear.
		ExiuNetWorkFactory.getInstance().orderConfirmRefund(refundRequest, new ExiuCallBack<Void>() {

			@Override
			public void onSuccess(Void resp) {
				ToastUtil.showShort("同意订单退款成功");
				mListView.refresh();
			}

		});
	}

	/**
	 * The refund is rejected only after the user confirms the prompt.
	 */
	private void showRejectDialog(final int orderid) {
		RepickDialog dialog = new RepickDialog(getContext());
		dialog.show("确定拒绝订单退款？", new RepickDialog.RepickDialogListener() {

			@Override
			public void confirm() {
				requestReject(orderid);
			}
		});
	}

	private void requestReject(int orderid) {
		// Sends only the order id. On success the list reloads, as with a confirmed refund.
		ExiuNetWorkFactory.getInstance().orderRejectRefund(orderid, new ExiuCallBack<Void>() {

			@Override
			public void onSuccess(Void resp) {
				ToastUtil.showShort("拒绝订单退款成功");
				mListView.refresh();
			}
		});
	}

	/**
	 * The finish listener is registered through OwnerPaymentFragment's static setter before that
	 * screen launches, so it is in place when payment ends. It opens the order detail whether or
	 * not isSuccess is true.
	 */
	private void requestPay(final OrderViewModel entity) {
		OwnerPaymentFragment.setOnPayFinishListener(new OwnerPaymentFragment.OnPayFinishListener() {
			@Override
			public void onPayFinished(Boolean isSuccess) {
				mBaseFragment.put("orderId", entity.getOrderId());
				mBaseFragment.launch(MerTradeDetailFragment.class);
			}
		});

		// The payment screen reads this model under the key OrderPaymentViewModel. The model ties
		// the payment to this order as a ServiceOrder trade.
		mBaseFragment.put("OrderPaymentViewModel", new OrderPaymentViewModel(entity.getOrderId(), TradeType.ServiceOrder));
		mBaseFragment.launch(true, OwnerPaymentFragment.class);
	}

	private void requestCancel(int orderid) {
		ProcessOrderRequest processOrderRequest = new ProcessOrderRequest();
		processOrderRequest.setOrderId(orderid);
		// Cancelling goes through the general order-process call, with the OrderCancel business
		// type as the action.
		processOrderRequest.setBusinessType(EnumOrderBusinessType.OrderCancel.getValue());
		ExiuNetWorkFactory.getInstance().orderProcess(processOrderRequest, new ExiuCallBack<Boolean>() {
			@Override
			public void onSuccess(Boolean isSuccess) {
				ToastUtil.showShort("取消订单成功");
				mListView.refresh();
			}
		});
	}

	/**
	 * The order is cancelled only after the user confirms the prompt.
	 */
	private void showCancelDialog(final int orderid) {
		RepickDialog dialog = new RepickDialog(getContext());
		dialog.show("确定取消订单？", new RepickDialog.RepickDialogListener() {

			@Override
			public void confirm() {
				requestCancel(orderid);
			}
		});
	}

	/**
	 * Holds both button groups, because each bind shows the group for its tab and hides the other.
	 */
	class ViewHolder {
		TextView accountTitle;
		TextView account;
		ImageView accountMark;
		TextView priceTitle;
		TextView price;

		LinearLayout btnInLayout;
		Button btnInConfirm;
		Button btnInReject;

		LinearLayout btnOutLayout;
		Button btnOutPay;
		Button btnOutCancel;

		TextView status;
		TextView createTime;
		TextView payTime;
	}

	/**
	 * Reads the tapped order from mListView.getItems(), not from mList. The order id and order
	 * type are stored in mBaseFragment before the detail fragment is launched, so that fragment
	 * can read them.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position is offset by one for the pull-to-refresh header
			mBaseFragment.put("orderId", ((OrderViewModel) mListView.getItems().get(position - 1)).getOrderId());
			mBaseFragment.put("OrderTypeKey", ((OrderViewModel) mListView.getItems().get(position - 1)).getOrderType());
			mBaseFragment.launch(true, MerTradeDetailFragment.class);
		}

	};

}
