/*
 * Lets the user pick a logistics template. Tapping the inflated view opens AcrShoppingFragment
 * with form set to addproduct and registers a local receiver for EXIU_LOGISTIC. When the choice is
 * broadcast back, the receiver unregisters itself, shows the template name and stores the id in
 * the static LogisticsTemplateId, shared by all instances. initView must run, and setFragment must
 * be called, before the control is read or tapped.
 */
package com.ixradex.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixradex.R;
import com.ixradex.fragment.BaseFragment;
import com.ixradex.fragment.acr.personal.AcrShoppingFragment;
import com.ixradex.model.acrlogisticstemplate.AcrLogisticsTemplateViewModel;

import net.base.components.ExiuEditView;
import net.base.components.IExiuControl;
import net.base.components.validator.IValiator;

/**
 * 物流选择方式
 */
public class ExiuWuLiuControl extends LinearLayout implements
		IExiuControl<String> {

	private IValiator validator;
	private BaseFragment fragment;
    private TextView selectView;
	public void setFragment(BaseFragment fragment) {
		this.fragment = fragment;
	}
	/**
	 * The action a sender must use for the receiver below to get the selection.
	 */
	public final static String EXIU_LOGISTIC = "exiu_loginstic";
	AcrLogisticsTemplateViewModel acrLogisticsTemplateViewModel;
	/**
	 * Static, so the last selection made through any instance is the value other code reads.
	 */
	public static int LogisticsTemplateId;
	public ExiuWuLiuControl(Context context) {
		super(context);

	}

	public ExiuWuLiuControl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflating with this as root attaches the layout directly, so a second initView call
		// would add a second copy.
		View view = inflater.inflate(R.layout.component_logistics, this);

		this.selectView = (TextView) view
				.findViewById(com.ixradex.cardragonking.R.id.tv_select);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
				fragment.put("form", "addproduct");
				fragment.launch(true, AcrShoppingFragment.class);
				// Unregistering before registering keeps a single registration even after repeated
				// taps. The receiver then stays until a selection arrives.
				LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
				LocalBroadcastManager.getInstance(getContext()).registerReceiver(
						broadcastReceiver, new IntentFilter(EXIU_LOGISTIC));				
			}
		});
		
	}
	
	
	
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Unregisters on first delivery, so each tap takes at most one selection.
			LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(this);
			String LogisticsTemplateName=intent.getExtras().getString("LogisticsTemplateName");
			// The id arrives as a string extra and is parsed to an int, so "17" gives 17.
			LogisticsTemplateId = Integer.parseInt(""+intent.getExtras().getString("LogisticsTemplateId"));
			selectView.setText(LogisticsTemplateName);
		}
	};

	


	@Override
	public String getInputValue() {
		// Returns the shown template name, not the id; the id is read from LogisticsTemplateId.
		return selectView.getText().toString();
	}

	@Override
	public void setInputValue(String v) {
		selectView.setText(v);
	}

	@Override
	public void cleanInput() {

	}

	@Override
	public void setEditable(boolean editable) {

	}

	@Override
	public void setValiator(IValiator v) {
		this.validator = v;

	}

	@Override
	public String validateCtrlInput() {
		if (this.validator != null) {
			return this.validator.validateInput();
		}
		return null;
	}

	@Override
	public void setOnEditFinishListener(ExiuEditView.OnEditFinishListener onEditFinishListener) {
		
	}

}
