/*
 * Shows a car's chosen configuration entries in a read-only grid and, when the title is tapped,
 * opens a dialog that lists every configuration from the database with the current choice passed
 * in. init must run first: it inflates the layout and keeps the selection list, and setModel
 * supplies the car that the dialog's confirm saves. Confirming writes the picked entries into that
 * car and into this view, then sends the update over the network. The dialog closes only when that
 * request succeeds.
 */
package com.ixradex.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ixradex.R;
import com.ixradex.component.CarAccessoryCtrl;
import com.ixradex.database.DBHelper;
import com.ixradex.model.account.UpdateUserCarRequest;
import com.ixradex.model.account.UpdateUserCarType;
import com.ixradex.model.account.UserCarViewModel;
import com.ixradex.net.ExiuNetWorkFactory;
import com.ixradex.sdk.BaseHeaderDialog;

import java.util.ArrayList;
import java.util.List;

import net.base.components.ExiuEditView;
import net.base.components.IExiuControl;
import net.base.components.utils.ExiuCallBack;
import net.base.components.validator.IValiator;

@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
public class CarConfigView extends FrameLayout implements IExiuControl<List<String>> {

	private CarAccessoryCtrl grid;
	private UserCarViewModel mModel;
	private CarAccessoryCtrl mCarConfigCtrl;
	private BaseHeaderDialog dialog;
	
	public CarConfigView(Context context) {
		super(context);
	}
	
	public CarConfigView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CarConfigView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	// init and setInputValue replace this with the caller's list itself, not a copy, so
	// cleanInput's clear also empties that list.
	private List<String> selectList = new ArrayList<String>();

	/**
	 * The car whose configuration the dialog's confirm saves.
	 */
	public void setModel(UserCarViewModel model) {
		this.mModel = model;
	}

	@SuppressLint("ClickableViewAccessibility")
	public void init(List<String> select) {
		this.selectList = select;
		View.inflate(getContext(), R.layout.view_owner_carconfig_view, this);
		grid = (CarAccessoryCtrl) this.findViewById(R.id.display_config);
		// Passes the selection first and an empty second list, the same form refreshView uses;
		// setEditable(false) keeps the grid display-only.
		grid.initView(select, new ArrayList<String>());
		grid.setEditable(false);
		this.findViewById(R.id.user_car_title_config).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
	}

	private void showDialog() {
		dialog = new BaseHeaderDialog(getContext(),
				com.ixradex.cardragonking.R.style.Transparent);
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.dialog_owner_carconfig_view, null);
		dialog.setClickRightListener(new BaseHeaderDialog.ClickRightListener() {

			@Override
			public void dialogClickRight() {
				requestConfirmToUpdate();
			}
		});
		mCarConfigCtrl = (CarAccessoryCtrl) view.findViewById(R.id.user_car_config_ctrl);
		// Unlike the grid, the dialog control gets the full database list first and the current
		// selection second.
		List<String> allList = DBHelper.queryEnumCarConfigurations();
		mCarConfigCtrl.initView(allList, getInputValue());
		dialog.setContentView(view);
		dialog.show();
	}
	
	// Does nothing, and leaves the dialog open, while no car was given to setModel.
	private void requestConfirmToUpdate() {
		if (mModel != null) {
			// The car and this view take the new selection before the request is sent, so they
			// keep it even if the update fails.
			mModel.setConfiguration(mCarConfigCtrl.getInputValue());
			setInputValue(mCarConfigCtrl.getInputValue());
			UpdateUserCarRequest request = new UpdateUserCarRequest();
			request.setUserCar(mModel);
			request.setType(UpdateUserCarType.CarOwnerUserCarCenterUpdate.getValue());
			ExiuNetWorkFactory.getInstance().updateUserCar(request, new ExiuCallBack() {
				
				@Override
				public void onSuccess(Object result) {
					// Each showDialog call replaces this field, so this closes the most recently
					// opened dialog.
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			});
		}
	}

	@Override
	public void setOnEditFinishListener(ExiuEditView.OnEditFinishListener listener) {

	}

	@Override
	public void setValiator(IValiator validator) {

	}

	@Override
	public String validateCtrlInput() {
		return null;
	}

	@Override
	public List<String> getInputValue() {
		return this.selectList;
	}

	@Override
	public void setInputValue(List<String> v) {
		this.selectList = v;
		refreshView();
	}

	private void refreshView() {
		// Before init has run there is no grid, so only the list changes.
		if (grid != null) {
			grid.initView(selectList, new ArrayList<String>());
		}
	}

	@Override
	public void cleanInput() {
		this.selectList.clear();
		refreshView();
	}

	@Override
	public void setEditable(boolean f) {

	}

}
