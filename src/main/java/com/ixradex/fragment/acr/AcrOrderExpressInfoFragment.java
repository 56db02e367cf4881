/*
 * Shows the shipping details already recorded for an ACR order, in an express section or a
 * self-pickup section chosen by the model's delivery type. Editing express details is delegated:
 * the express modify link puts the same model with isFromExpressInfo true and launches
 * AcrOrderDeliveryFragment. Self-pickup details are edited in place: the pickup modify link makes
 * the contact, phone and address controls editable and shows a save/cancel bar, and save sends
 * those three fields through the update request. Whether pickup editing is on is tracked only by
 * that bar's visibility.
 */
package com.ixradex.fragment.acr;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixradex.activity.BaseMainActivity;
import com.ixradex.cardragonking.R;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.acrorder.AcrOrderViewModel;
import com.ixradex.model.acrorder.DeliverRequest;
import com.ixradex.model.enums.EnumDeliveryType;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.util.CommonUtil;
import com.ixradex.view.AcrOrderExpressPageView;

import net.base.components.ExiuStringControl;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.ToastUtil;

/**
 * 物流信息
 */
public class AcrOrderExpressInfoFragment extends BaseFragment{

	private static final String TAG = AcrOrderExpressInfoFragment.class.getSimpleName();

	private AcrOrderViewModel mModel;

	private LinearLayout mExpressLayout;
	private LinearLayout mMeLayout;
	private LinearLayout mMeBottomLayout;

	private TextView mModifyExTv;
	private TextView mModifyMeTv;

	private ExiuStringControl mContact;
	private ExiuStringControl mAddress;
	private ExiuStringControl mPhone;

	private String mDeliveryType;
	
	private AcrOrderExpressPageView page;

	@Override
	public void clickBack() {
		super.clickBack();
		CommonUtil.hideImm(BaseMainActivity.getActivity(), page);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The caller must put "model" before launch; its delivery type picks the section that
		// displayUI shows.
		mModel = (AcrOrderViewModel) get("model");

		mDeliveryType = mModel.getDeliveryType();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout and page view ids come from com.ixradex.R, while the other ids use the
		// imported R.
		View view = inflater.inflate(com.ixradex.R.layout.fragment_order_express_info, container, false);

		initView(view);
		displayUI(mDeliveryType);
		return view;
	}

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

	private void initView(View view) {
		page = (AcrOrderExpressPageView) view.findViewById(com.ixradex.R.id.order_express_page_view);
		page.initView(mModel, com.ixradex.R.layout.fragment_acr_order_express_page);
		mExpressLayout = (LinearLayout) view.findViewById(R.id.order_express_info_by_express);
		mMeLayout = (LinearLayout) view.findViewById(R.id.order_express_info_by_me);
		mMeBottomLayout = (LinearLayout) view.findViewById(R.id.order_express_info_bottom);
		// The pickup fields start read-only with the bar hidden, which is the non-editing state
		// that isEditngMe detects.
		mMeBottomLayout.setVisibility(View.GONE);

		Button mCancelBtn = (Button) view.findViewById(R.id.order_pick_cancel_btn);
		Button mSaveBtn = (Button) view.findViewById(R.id.order_pick_save_btn);
		mCancelBtn.setOnClickListener(onClickListener);
		mSaveBtn.setOnClickListener(onClickListener);

		mModifyExTv = (TextView) view.findViewById(R.id.order_express_modify_ex);
		mModifyMeTv = (TextView) view.findViewById(R.id.order_express_modify_me);
		mModifyExTv.setOnClickListener(onClickListener);
		mModifyMeTv.setOnClickListener(onClickListener);
		
		mContact = (ExiuStringControl) view.findViewById(R.id.order_express_contact_tv);
		mPhone = (ExiuStringControl) view.findViewById(R.id.order_pick_phone);
		mAddress = (ExiuStringControl) view.findViewById(R.id.order_pick_address);

		mContact.setEditable(false);
		mPhone.setEditable(false);
		mAddress.setEditable(false);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.order_express_modify_ex) {
				put("model", mModel);
				put("isFromExpressInfo", true);//快递页面来源
				launch(true, AcrOrderDeliveryFragment.class);
			} else if (id == R.id.order_express_modify_me) {
				// Edit mode is entered only when the bar is not already shown.
				if (!isEditngMe())
				{
					setEditMe();
				}
			} else if (id == R.id.order_pick_cancel_btn) {
				// Cancel only relocks the controls and shows the link again; it does not reload
				// the fields from the model.
				setUnEditMe();
			} else if (id == R.id.order_pick_save_btn) {
				requestUpdateDeliverInfo();
			}
		}
	};

	/**
	 * 是否是编辑状态
	 */
	private boolean isEditngMe()
	{
		// View.isShown is true only when the bar and every ancestor are visible and attached to a
		// window. A gone bar or a hidden parent therefore both read as not editing.
		return mMeBottomLayout.isShown();
	}

	/**
	 * 修改发货物流信息
	 */
	private void requestUpdateDeliverInfo() {
		// Unlike the express update, this sends contact, phone and address with no emptiness check
		// and no express fields. It also pops only once on success.
		page.saveModel();
		DeliverRequest request = new DeliverRequest();
		request.setAcrOrderNo(mModel.getAcrOrderNo());
		request.setContact(mModel.getContact());
		request.setPhone(mModel.getPhone());
		request.setAddress(mModel.getAddress());

		ExiuNetWorkFactory.getInstance().updateAcrOrderDeliverInfo(request, new ExiuCallBack() {

			@Override
			public void onSuccess(Object result) {
				ToastUtil.showShort("修改自取物流信息成功");
				Intent intent = new Intent("ACR_ORDER_REFRESH_DETAIL");
				LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
				popStack();
			}
		});
	}

	/**
	 * 设置修改自取状态
	 */
	private void setEditMe()
	{
		// setEditMe and setUnEditMe are exact opposites across the bar, the three controls and the
		// modify link.
		mMeBottomLayout.setVisibility(View.VISIBLE);

		mContact.setEditable(true);
		mPhone.setEditable(true);
		mAddress.setEditable(true);
		mModifyMeTv.setVisibility(View.GONE);
	}

	private void setUnEditMe()
	{
		mMeBottomLayout.setVisibility(View.GONE);

		mContact.setEditable(false);
		mPhone.setEditable(false);
		mAddress.setEditable(false);
		mModifyMeTv.setVisibility(View.VISIBLE);
	}

}
