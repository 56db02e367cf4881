/*
 * Shows the details of one order. onCreate reads the order id and type stored by the caller,
 * onCreateView requests the order, and the reply chooses the merchant view when the receiving
 * store is the current store, or the owner view otherwise. The right header text stays hidden
 * unless the order has repair details, and tapping it opens a dialog that lists them.
 */
package com.ixradex.fragment.mer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixradex.Const;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.cardragonking.R;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.order.OrderStoreGetVersion2Request;
import com.ixradex.model.order.OrderViewModel;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.sdk.BaseHeaderDialog;
import com.ixradex.view.MerTradeDetailMerView;
import com.ixradex.view.MerTradeDetailOwnerView;
import com.ixradex.view.OrderRepairDetailsView;

import net.base.components.sdk.view.TitleHeader;
import net.base.components.utils.CollectionUtil;
import net.base.components.utils.ExiuCallBack;

/**
 * 
 * @ClassName: MerTradeDetailFragment
 * @Description: (交易详情)
 * 
 */
public class MerTradeDetailFragment extends BaseFragment {

	private MerTradeDetailMerView mMerView;
	private MerTradeDetailOwnerView mOwnerLayout;
	private int mOrderId;
	private OrderViewModel mModel;
	private String mOrderType;
	private View mRightText;

	/**
	 * Key under which the caller stores the order type before this screen opens.
	 */
	public static final String OrderTypeKey = "OrderTypeKey";

	@Override
	public void clickRight() {
		// Does nothing visible until the order has loaded, because the dialog is shown only when
		// mModel is set.
		BaseHeaderDialog dialog = new BaseHeaderDialog(BaseMainActivity.getActivity(), R.style.Transparent);
		OrderRepairDetailsView view = new OrderRepairDetailsView(BaseMainActivity.getActivity());
		if (mModel != null) {
			view.initView(mModel, dialog);
			dialog.setContentView(view);
			dialog.show();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The value stored under "orderId" is cast to Integer and unboxed, so the caller must
		// store it before this screen is created.
		mOrderId = (Integer) get("orderId");
		mOrderType = (String) get(OrderTypeKey);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View layout = inflater.inflate(com.ixradex.R.layout.fragment_mer_fragment_trade_detail, container, false);
		initTop(layout);
		getModelFromId(layout);
		return layout;
	}

	private void initTop(View layout) {
		TitleHeader mTop = (TitleHeader) layout.findViewById(exiu.linphone.R.id.topbar);
		mRightText = mTop.getRightTextView();
		// Hidden until the loaded order shows it has repair details.
		mRightText.setVisibility(View.GONE);
	}

	private void displayUI(View layout) {
		mMerView = (MerTradeDetailMerView) layout.findViewById(com.ixradex.R.id.mer_layout);
		mOwnerLayout = (MerTradeDetailOwnerView) layout.findViewById(com.ixradex.R.id.owner_layout);
		if (isStore()) {
			mMerView.initView(this, mModel);
			mMerView.setVisibility(View.VISIBLE);
		} else {
			mOwnerLayout.initView(this, mModel);
			mOwnerLayout.setVisibility(View.VISIBLE);
		}
	}

	public void getModelFromId(final View layout) {
		OrderStoreGetVersion2Request request = new OrderStoreGetVersion2Request();
		request.OrderID = mOrderId;
		request.OrderType = mOrderType;
		ExiuNetWorkFactory.getInstance().orderGetVersion2(request, new ExiuCallBack<OrderViewModel>() {

			@Override
			public void onSuccess(OrderViewModel model) {
				// A null reply leaves the screen with only its header.
				if (model != null) {
					mModel = model;
					displayUI(layout);
					// The right text appears only when the repair-detail list is non-empty, so an
					// order without details never offers the dialog.
					if (!CollectionUtil.isEmpty(model.getOrderRepairDetails())) {
						mRightText.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	private boolean isStore() {
		// An order with no receiving store gets the owner view; a receiving store id of 5 with a
		// current store id of 5 gets the merchant view.
		return mModel.getRecieveStore() != null && mModel.getRecieveStore().getStoreId() == Const.getSTORE().getStoreId();
	}

}
