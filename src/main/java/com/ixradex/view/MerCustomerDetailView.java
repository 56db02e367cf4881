/*
 * Edit screen for one store customer that binds remark, car name and car number fields to a
 * StoreCustomerViewModel. It saves the remark, deletes the customer after a confirmation dialog,
 * or opens that customer's transaction records. Save and delete both send a local REFRASH_DATA
 * broadcast and pop the owning fragment on success, so setFragment must be called before any of
 * these actions.
 */
package com.ixradex.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.activity.BaseMainActivity;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.fragment.message.MerTransactionRecordFragment;
import com.ixradex.model.storecustomer.DeleteStoreCustomerRequest;
import com.ixradex.model.storecustomer.StoreCustomerViewModel;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.util.UIHelper;
import com.ixradex.util.dialog.RepickDialog;

import net.base.components.ExiuEditView;
import net.base.components.ExiuStringControl;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.ToastUtil;

public class MerCustomerDetailView extends ExiuEditView {
	private BaseFragment fragment;
	private StoreCustomerViewModel customerViewModel;
	/**
	 * Chooses which phone value doAfterViewReady displays; false unless setFragment passes true.
	 */
	private boolean IsHistoryCustomer=false;
	public MerCustomerDetailView(Context context) {
		super(context);
		//设置绑定的属性
		m_ViewMap.put("remark", R.id.remark);
		m_ViewMap.put("carName", R.id.carname);
		m_ViewMap.put("carNum", R.id.carnum);

		//设置跳转的按钮
		m_BtnlistnerMap.put(R.id.transactionrecord, "transactionrecord");
		m_BtnlistnerMap.put(R.id.saveedit,"saveEditinfo");

	}
	
	public void setFragment(BaseFragment fragment,boolean isHistoryCustomer)
	{
		this.fragment = fragment;
		this.IsHistoryCustomer = isHistoryCustomer;
	}
	


	//初始化View
	@Override
	protected void doAfterViewReady() {
		
		super.doAfterViewReady();
		this.customerViewModel = (StoreCustomerViewModel) m_ViewModel;
		restoreFromModel();
		registerBtnListener();

		ExiuStringControl phoneControl = (ExiuStringControl)this.findViewById(R.id.accountId);
		// History customers show the account phone passed through UIHelper.handleUserName; others
		// show getChangePhone.
		phoneControl.setText(IsHistoryCustomer?UIHelper.handleUserName(customerViewModel.getUser().getPhone()):customerViewModel.getChangePhone());
	}
	
	//右边删除图标//客户删除//删除对应客户
	public void clickRight() {
		new RepickDialog(BaseMainActivity.getActivity()).show( BaseMainActivity.getActivity().getString(R.string.ifs_confirm_delete), new RepickDialog.RepickDialogListener(){

			@Override
			public void confirm() {
				delete();
			}
			
		});
	}
	
	//保存备注
	public void saveEditinfo() {
		// Copies the form into the model first so the edited remark is what gets sent.
		saveToModel();
		StoreCustomerViewModel customerViewModel = (StoreCustomerViewModel)m_ViewModel;
		
		ExiuCallBack callback = new ExiuCallBack(){

			@Override
			public void onSuccess(Object obj) {
				ToastUtil.showShort(getContext().getString(R.string.suc_save));
				Intent intent = new Intent("REFRASH_DATA");
				LocalBroadcastManager.getInstance(BaseMainActivity.getActivity()).sendBroadcast(intent);
				fragment.popStack();
			}

		};
		
		ExiuNetWorkFactory.getInstance().editRemark(customerViewModel, callback);

	}
	public void delete() {
		DeleteStoreCustomerRequest model = new DeleteStoreCustomerRequest();
		model.setStoreId(Const.getSTORE().getStoreId());
		// Deletion is keyed by the current store and the customer's user id.
		model.setUserId(customerViewModel.getUser().getUserId());

		ExiuCallBack callback = new ExiuCallBack(){

			@Override
			public void onSuccess(Object obj) {
				ToastUtil.showShort(getContext().getString(R.string.suc_delete));
				Intent intent = new Intent("REFRASH_DATA");
				LocalBroadcastManager.getInstance(BaseMainActivity.getActivity()).sendBroadcast(intent);
				fragment.popStack();
			}

		};
		
		ExiuNetWorkFactory.getInstance().storeCustomerDelete(model, callback);
	}
	

	public void transactionrecord(){
		// Passes the customer's user id under customerId to the launched
		// MerTransactionRecordFragment.
		fragment.put("customerId", customerViewModel.getUser().getUserId());
		fragment.launch(true, MerTransactionRecordFragment.class);

	}
}
