/*
 * A form for adding or editing a store's consignee address, bound to a
 * StoreConsigneeAddressViewModel. The constructor links model keys to input widgets and button ids
 * to the names of the handler methods below. setFragment must run before the view is ready,
 * because the header type and every handler that pops the stack read the fields it sets.
 * Submitting copies the inputs into the model, validates them, and sends an update request. On
 * success the fragment is popped, with the cart request stored on it under "buyCartRequest".
 */
package com.ixradex.view;

import android.content.Context;
import android.widget.ImageView;

import com.ixradex.Const;
import com.ixradex.R;
import com.ixradex.database.table.Area;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.model.acrorder.SubmitBuyCartRequest;
import com.ixradex.model.store.StoreConsigneeAddressViewModel;
import com.ixradex.net.ExiuNetWorkFactory;

import java.util.ArrayList;
import java.util.List;

import net.base.components.ExiuEditView;
import net.base.components.ExiuSelectControl;
import net.base.components.IExiuSelectView;
import net.base.components.sdk.view.TitleHeader;
import net.base.components.utils.ExiuCallBack;
import net.base.components.utils.StringUtil;
import net.base.components.utils.ToastUtil;

public class ExiuMerAddressEditView extends ExiuEditView {
	private BaseFragment fragment;
	private StoreConsigneeAddressViewModel consigneeAddressViewModel;
	private SubmitBuyCartRequest mSubmitBuyCartRequest;
	/**
	 * Working copy of the default flag, toggled by the button and written into the model only in
	 * submit.
	 */
	private boolean isDefale;
	private boolean mEditAddress = false;
	public ExiuMerAddressEditView(Context context) {
		super(context);
		m_ViewMap.put("contact", R.id.peoplename);
		m_ViewMap.put("phone", com.ixradex.cardragonking.R.id.phone);
		m_ViewMap.put("sltAreaName", R.id.longaddress);
		m_ViewMap.put("address", com.ixradex.cardragonking.R.id.address);
		m_BtnlistnerMap.put(R.id.buttonsumbit, "submit");
		m_BtnlistnerMap.put(R.id.imageViewdefale, "setAddressDefale");
	}
	
	public void setFragment(BaseFragment fragment,SubmitBuyCartRequest getSubmitBuyCartRequest,boolean editAddress){
    	this.fragment = fragment;
    	this.mSubmitBuyCartRequest=getSubmitBuyCartRequest;
    	this.mEditAddress = editAddress;
    }
	
	@Override
	protected void doAfterViewReady() {
		super.doAfterViewReady();
		initCtrlAddress();
		TitleHeader header =(TitleHeader)findViewById(R.id.adreditheader);
		// Header type 1 when editing an existing address, 0 otherwise.
		header.setType(mEditAddress?1:0);
		consigneeAddressViewModel = (StoreConsigneeAddressViewModel)m_ViewModel;
		ImageView imageDef = (ImageView) findViewById(R.id.imageViewdefale);
		// The grey drawable marks the default state, the same mapping setAddressDefale uses.
		imageDef.setBackgroundResource(consigneeAddressViewModel.isDefault() ?R.drawable.exiu_default_btn_grey : R.drawable.exiu_default_btn);
		isDefale = consigneeAddressViewModel.isDefault();
		// The region control is initialised above before the mapped fields, including sltAreaName,
		// are filled from the model.
		restoreFromModel();
		registerBtnListener();
	}
	/**
     * 删除地址
     */
    public void clickRight(){
    	  ExiuCallBack exiuCallBack = new ExiuCallBack(){
    			@Override
    			public void onSuccess(final Object result) {
    				ToastUtil.showShort(getContext().getString(R.string.suc_delete));
    		    	fragment.popStack();
    			}
    		};
    		// The delete key joins store id and address id with "|", so store 5 and address 12
    		// give "5|12".
    		ExiuNetWorkFactory.getInstance().storeDeleteStoreConsigneeAddress(consigneeAddressViewModel.getStoreId()+"|"+consigneeAddressViewModel.getId(),exiuCallBack);
    }
	public void clickBack(){
		// Stores the unchanged cart request on the fragment under "buyCartRequest" before leaving,
		// as submit does on success.
		fragment.put("buyCartRequest", mSubmitBuyCartRequest);
		fragment.popStack();
	}
	/*
	 * 初始化区域选择控件
	 */
	private void initCtrlAddress() {
		ExiuSelectControl ctrlAddress = (ExiuSelectControl) findViewById(R.id.longaddress);
		IExiuSelectView.SelectItemModel selectItem = Area.getSelectModel3();
		selectItem.setConvertForShow(new IExiuSelectView.SelectItemModel.IConvertForShow() {
			@Override
			public String convert(String dataUtilStringShow, List<String> dataUtilStringSend) {
				// Only the displayed text loses its commas, so "A,B,C" shows as "ABC"; the values
				// sent are untouched.
				return dataUtilStringShow.replace(",", "");
			}
		});
		ctrlAddress.initView(selectItem, "请选择常住区域");
	}
	private boolean validateInput() {
		List<String> list = new ArrayList<String>();
		list.add("contact");
		list.add("phone");
		list.add("sltAreaName");
		list.add("address");
		// An empty message means all four fields passed; otherwise the message is toasted and
		// submit stops.
		String msg = doValidate(list);
		if (!StringUtil.isEmpty(msg)) {
			ToastUtil.showShort(msg);
			return false;
		}
		return true;
	}
	public void submit() {
		// Inputs are saved to the model first so validation and the request see the current text.
		saveToModel();
		if (!validateInput()) {
			return;
		}
		StoreConsigneeAddressViewModel request =(StoreConsigneeAddressViewModel) m_ViewModel;
		// The store id always comes from the current store in Const, whatever the model held.
		request.setStoreId(Const.getSTORE().getStoreId());
		request.setDefault(isDefale);
		ExiuCallBack exiuCallBack = new ExiuCallBack(){
			@Override
			public void onSuccess(final Object result) {
				ToastUtil.showShort(getContext().getString(R.string.suc_submit));
				fragment.put("buyCartRequest", mSubmitBuyCartRequest);
				fragment.popStack();
			}
		};
		ExiuNetWorkFactory.getInstance().updateStoreConsigneeAddress(request, exiuCallBack);
	}
	public void setAddressDefale(){
		 // Only the flag and the image change here; nothing reaches the server until submit.
		 if(isDefale){
			 isDefale = false;
			 findViewById(R.id.imageViewdefale).setBackgroundResource(R.drawable.exiu_default_btn);
		 }else{
			 isDefale=true;
			 findViewById(R.id.imageViewdefale).setBackgroundResource(R.drawable.exiu_default_btn_grey);
		 }
	}
}
