/*
 * Shows the after-sale refund panel: maps the refund apply time, confirm time and amount to their
 * views, hides each time row whose date is null in the model, then fills the controls from the
 * model.
 */
package com.ixradex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ixradex.R;
import com.ixradex.model.acrorder.AcrOrderViewModel;

import net.base.components.ExiuEditView;

/**
 * 用于售后
 */
public class AcrOrderRefundPageView extends ExiuEditView {

	public AcrOrderRefundPageView(Context context) {
		super(context);
	}

	public AcrOrderRefundPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initView(AcrOrderViewModel acrOrderViewModel, int id) {
		super.initView(acrOrderViewModel, id);

		m_ViewMap.put("applyRefundDate", R.id.order_refund_apply_time);
		m_ViewMap.put("confirmRefundDate", R.id.order_refund_confirm_time);
		m_ViewMap.put("acrOrderRefundAmount", R.id.order_refund_price);

		RelativeLayout mApplyRefundLayout = (RelativeLayout) findViewById(R.id.order_refund_apply_layout);
		RelativeLayout mConfirmRefundLayout = (RelativeLayout) findViewById(R.id.order_refund_confirm_layout);

		// A null date hides its whole row with GONE, so the row takes no space; e.g. an order with
		// an apply date but no confirm date shows only the apply row.
		mApplyRefundLayout.setVisibility(acrOrderViewModel.getApplyRefundDate() == null ? GONE : VISIBLE);
		mConfirmRefundLayout.setVisibility(acrOrderViewModel.getConfirmRefundDate() == null ? GONE : VISIBLE);

		restoreFromModel();
	}

}
