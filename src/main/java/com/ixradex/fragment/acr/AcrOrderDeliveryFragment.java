/*
 * Lets the user either ship an ACR order or edit its express details, chosen by the
 * isFromExpressInfo flag passed in with the order model. onCreate reads the model and the flag.
 * onCreateView binds the page view, shows the express or self-pickup section by delivery type and
 * labels the confirm button. The same flag then decides which request a confirm click sends; both
 * requests save the page view into the model, validate, call the network factory and on success
 * broadcast a refresh action and pop twice.
 */
package com.ixradex.fragment.acr;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixradex.R;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.component.common.KeyboardLayout;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.acrorder.AcrOrderViewModel;
import com.ixradex.model.acrorder.DeliverRequest;
import com.ixradex.model.enums.EnumDeliveryType;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.util.CommonUtil;
import com.ixradex.view.AcrOrderDeliveryPageView;

import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.ToastUtil;

/**
 * 发货信息页面
 */
public class AcrOrderDeliveryFragment extends BaseFragment{

	private static final String TAG = AcrOrderDeliveryFragment.class.getSimpleName();

	private AcrOrderViewModel mModel;

	private String mDeliveryType;

	private LinearLayout mExpressLayout;
	private LinearLayout mMeLayout;
	
	private AcrOrderDeliveryPageView mPageView;

	private boolean isFromExpressInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The caller must put both "model" and "isFromExpressInfo" before launch, since the flag
		// is cast to Boolean and unboxed. The delivery type read here drives both displayUI and
		// requestDeliverAcrOrder.
		mModel = (AcrOrderViewModel) get("model");
		mDeliveryType = mModel.getDeliveryType();
		isFromExpressInfo =  (Boolean)get("isFromExpressInfo");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_order_delivery, container, false);
		initView(view);
		initListener(view);
		displayUI(mDeliveryType);
		displayBottom(view);
		return view ;
	}
	
	/**
	 * The type must be non-null because equals is called on it. A type matching neither constant
	 * changes neither layout, so both keep the visibility set in the layout file.
	 */
	private void displayUI(String type) {
		if(type.equals(EnumDeliveryType.Express)) 
		{
			mExpressLayout.setVisibility(View.VISIBLE);
			mMeLayout.setVisibility(View.GONE);
		}
		else if(type.equals(EnumDeliveryType.Self))
		{
			mMeLayout.setVisibility(View.VISIBLE);
			mExpressLayout.setVisibility(View.GONE);
		}
	}
	
	private void initListener(View view) {
		Button mCancelBtn = (Button) view.findViewById(R.id.order_delivery_cancel_btn);
		Button mConfirmBtn = (Button) view.findViewById(R.id.order_delivery_confirm_btn);
		
		mCancelBtn.setOnClickListener(onClickListener);
		mConfirmBtn.setOnClickListener(onClickListener );
	}

	private void initView(View view) {
		mPageView = (AcrOrderDeliveryPageView) view.findViewById(R.id.order_delivery_page_view);
		mPageView.initView(mModel, R.layout.fragment_acr_order_delivery_page);
		mExpressLayout = (LinearLayout) view.findViewById(R.id.order_delivery_way_express);
		mMeLayout = (LinearLayout) view.findViewById(R.id.order_delivery_way_me);

		// Declared final so the anonymous keyboard listener can capture it; states other than show
		// and hide leave the bar unchanged.
		final LinearLayout bottomLayout = (LinearLayout)view.findViewById(R.id.delivery_bottom_ll);
		KeyboardLayout keyboardLayout = (KeyboardLayout)view.findViewById(R.id.keyboardLayout);
		keyboardLayout.setOnKeyboardStateListener(new KeyboardLayout.onKeyboardChangeListener() {
			@Override
			public void onKeyBoardStateChange(int state) {
				// 键盘弹出时隐藏底部按钮，收起时显示
				switch (state){
					case KeyboardLayout.KEYBOARD_STATE_SHOW:
						bottomLayout.setVisibility(View.GONE);
						break;
					case KeyboardLayout.KEYBOARD_STATE_HIDE:
						bottomLayout.setVisibility(View.VISIBLE);
						break;
				}
			}
		});
	}
	
	private void displayBottom(View view)
	{
		Button confirmBtn = (Button) view.findViewById(R.id.order_delivery_confirm_btn);
		// The save string appears when editing from the express info page and the delivery string
		// otherwise, matching the request onClick picks with the same flag.
		confirmBtn.setText(isFromExpressInfo?getContext().getString(net.base.R.string.save):getContext().getString(R.string.delivery));
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.order_delivery_cancel_btn) {
				// Cancel pops once, while both successful requests pop twice.
				popStack();
				CommonUtil.hideImm(BaseMainActivity.getActivity(), mPageView);
			} else if (id == R.id.order_delivery_confirm_btn) {
				if(isFromExpressInfo){
					requestUpdateDeliverInfo();
				}else{
					requestDeliverAcrOrder();
				}
			}
		}
	};

	/**
	 * 发货
	 */
	private void requestDeliverAcrOrder() {
		// Runs before any getter, so the checks and the request below read the model as saved from
		// the page view.
		mPageView.saveModel();
		String expressName = mModel.getExpressName();
		String expressOtherName = mModel.getExpressOtherName();
		DeliverRequest deliverRequest = new DeliverRequest();
		// The order number is set for every delivery type, and the express branch sets it again. A
		// type matching neither branch sends only this number.
		deliverRequest.setAcrOrderNo(mModel.getAcrOrderNo());
		if (mDeliveryType.equals(EnumDeliveryType.Express)) {
			if (TextUtils.isEmpty(mModel.getExpressNo())) {
				ToastUtil.showShort("快递单号不能为空");
				return;
			} 
			// The selected company name wins over the typed other name: expressName "" with other
			// "X" sends "X", and "A" with "X" sends "A". The number is checked first, so when both
			// are empty only the number message shows.
			if(TextUtils.isEmpty(expressName) && TextUtils.isEmpty(expressOtherName))
			{
				ToastUtil.showShort("快递公司不能为空");
				return;
			}else {
				deliverRequest.setAcrOrderNo(mModel.getAcrOrderNo());
				deliverRequest.setExpressNo(mModel.getExpressNo());
				deliverRequest.setExpressName(TextUtils.isEmpty(expressName)?expressOtherName:expressName);
			}
		} else if (mDeliveryType.equals(EnumDeliveryType.Self)) {
			deliverRequest.setContact(mModel.getContact());
			deliverRequest.setPhone(mModel.getPhone());
			deliverRequest.setAddress(mModel.getAddress());
		}

		ExiuNetWorkFactory.getInstance().deliverAcrOrder(deliverRequest, new ExiuCallBack() {

			@Override
			public void onSuccess(Object result) {
				ToastUtil.showShort("发货成功");
				Intent intent = new Intent("ACR_ORDER_CENTER_ALLREADY_SEND_REFRESH");
				LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
				popStack();
				popStack();
			}

		});
	}

	/**
	 * 修改发货物流信息
	 */
	private void requestUpdateDeliverInfo() {
		mPageView.saveModel();
		// trim needs a non-null getter value. A non-empty other name then overwrites expressName
		// in the model, the reverse of requestDeliverAcrOrder's priority: expressName "A" with
		// other " B " sends "B".
		String expressOtherName = mModel.getExpressOtherName().trim();

		if (TextUtils.isEmpty(mModel.getExpressNo())) {
			ToastUtil.showShort("快递单号不能为空");
			return;
		}
		if(TextUtils.isEmpty(mModel.getExpressName()) && TextUtils.isEmpty(expressOtherName))
		{
			ToastUtil.showShort("快递公司不能为空");
			return;
		}
		if(!TextUtils.isEmpty(expressOtherName))
		{
			mModel.setExpressName(expressOtherName);
		}
		DeliverRequest request = new DeliverRequest();
		request.setAcrOrderNo(mModel.getAcrOrderNo());
		request.setExpressNo(mModel.getExpressNo());
		request.setExpressName(mModel.getExpressName());

		ExiuNetWorkFactory.getInstance().updateAcrOrderDeliverInfo(request, new ExiuCallBack() {

			@Override
			public void onSuccess(Object result) {
				ToastUtil.showShort("修改快递物流信息成功");
				Intent intent = new Intent("ACR_ORDER_REFRESH_DETAIL");
				LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
				popStack();
				popStack();
			}

		});
	}

	@Override
	public void clickBack() {
		super.clickBack();
		CommonUtil.hideImm(BaseMainActivity.getActivity(), mPageView);
	}
}
