/*
 * Binds an order's express company, express number, contact, phone and address to view ids after
 * the base initView has run with the given model and id. It then fills the controls from the
 * model, and saveModel writes them back. The map is filled before restoreFromModel so that every
 * key gets loaded.
 */
package com.ixradex.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ixradex.cardragonking.R;
import com.ixradex.model.acrorder.AcrOrderViewModel;

import net.base.components.ExiuEditView;

public class AcrOrderExpressPageView extends ExiuEditView {

	public AcrOrderExpressPageView(Context context) {
		super(context);
	}

	public AcrOrderExpressPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initView(AcrOrderViewModel acrOrderViewModel, int id) {
		super.initView(acrOrderViewModel, id);
		m_ViewMap.put("expressName", R.id.order_express_company);
		m_ViewMap.put("expressNo", R.id.order_express_no);
		m_ViewMap.put("contact", R.id.order_express_contact_tv);//联系人名字
		m_ViewMap.put("phone", R.id.order_pick_phone);
		m_ViewMap.put("address", R.id.order_pick_address);
		restoreFromModel();
	}

	public void saveModel() {
		saveToModel();
	}

	@Override
	public void setEditable(boolean editable) {
		super.setEditable(editable);
	}

}
