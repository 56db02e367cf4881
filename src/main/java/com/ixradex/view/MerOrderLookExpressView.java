/*
 * Shows an order's delivery method, express company and tracking number, plus the recipient's
 * name, phone and address, filled from an AcrOrderViewModel.
 */
package com.ixradex.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ixradex.R;
import com.ixradex.model.acrorder.AcrOrderViewModel;

import net.base.components.ExiuEditView;

public class MerOrderLookExpressView extends ExiuEditView {

	public MerOrderLookExpressView(Context context) {
		super(context);
	}

	public MerOrderLookExpressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initView(AcrOrderViewModel m, int xmlId) {
		super.initView(m, xmlId);
		// Each entry pairs a model property name with a view id. All six are added before
		// restoreFromModel runs.
		m_ViewMap.put("deliveryType", R.id.mer_order_express_way);
		m_ViewMap.put("expressName", R.id.mer_order_express_company);
		m_ViewMap.put("expressNo", R.id.mer_order_express_no);
		m_ViewMap.put("contact", R.id.order_address_name);
		m_ViewMap.put("phone", R.id.order_address_phone);
		m_ViewMap.put("address", R.id.order_address_address);

		restoreFromModel();

	}
}
